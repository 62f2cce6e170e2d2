/*
 * Handles JPush broadcasts and acts only when a notification is opened. It reads the push's extra
 * JSON and takes two optional keys from it. It then hands both values to the home navigator,
 * falling back to defaults when a key is missing.
 */
package com.lorbenix.wiki.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.lorbenix.wiki.app.Navigator;
import com.lorbenix.wiki.app.WikiApplication;
import com.lorbenix.wiki.utils.ToastUtils;
import com.lorbenix.wiki.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JmJPushReceive extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
         // Other JPush actions reach this receiver too but are ignored, so nothing happens unless
         // the notification-opened action matches.
         if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {

             if (bundle != null) {
                 try {
                     // The extras bundle holds the push payload as a JSON string, and a malformed
                     // payload lands in the JSONException catch, so navigation is skipped.
                     JSONObject extras = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));

                     // These defaults are passed on unchanged when the payload lacks the
                     // corresponding key, so navigation still happens.
                     int jt = -123456;
                     String ji = "";

                     // The JT value is sent as a string and parsed to an int here.
                     if (extras.has(Utils.JT)) {
                         jt = Integer.parseInt(extras.getString(Utils.JT));
                     }

                     if (extras.has(Utils.JI)) {
                         ji = extras.getString(Utils.JI);
                     }

                     Navigator.navigatorToHome(context, jt, ji);
                 } catch (JSONException e) {
                     e.printStackTrace();
                 }
             }

        }
    }

    private void getJPushID(){
        String regId = JPushInterface.getRegistrationID(WikiApplication.getContext());
        Utils.copy(WikiApplication.getContext(), regId);
        ToastUtils.showToast("已经复制极光注册ID:" + regId);
    }

    private static String printBundle(Bundle bundle) {
        return "";
    }

}
