// Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface), written from the app's calls.
// There is no push service here: a notification tap is the broadcast ACTION_NOTIFICATION_OPENED,
// with the message's extras (JSON text) in EXTRA_EXTRA, that a run or test sends; the manifest
// gives that action to JmJPushReceive. No registration id is ever assigned. The two values are
// those the project's own reference (third-party.md B.3) gives.
package cn.jpush.android.api;

import android.content.Context;

import cn.jiguang.b.a_2;

public class JPushInterface {
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    public static void init(Context context) {
        a_2.c_3 = context.getPackageName();
    }

    /** "" until the push servers assign an id, which never happens here. */
    public static String getRegistrationID(Context context) {
        return "";
    }
}
