// Stand-in for the QQ Connect SDK (com.tencent.tauth.Tencent), written from the app's calls:
// sign-in and share through the QQ client app. login, shareToQQ and shareToQzone start the QQ
// client (package QQ_PACKAGE, activity QQ_ACTIVITY) for a result; the host activity hands that
// result to onActivityResultData, which turns it into the listener's onComplete, onError or
// onCancel. All names and codes below are this stand-in's own.
//
// The request Intent's action says what is asked (ACTION_LOGIN, ACTION_SHARE_QQ,
// ACTION_SHARE_QZONE); the Bundle EXTRA_PARAMS holds the caller's share fields, or PARAM_SCOPE,
// plus PARAM_APP_ID. The client answers RESULT_CANCELED (cancel) or RESULT_OK with
// EXTRA_ERROR_CODE (int, 0 = ok), EXTRA_ERROR_MSG, EXTRA_ERROR_DETAIL and EXTRA_RESPONSE (the JSON
// text given to onComplete; after login the fields the app reads: ret, msg, access_token,
// expires_in, openid).
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final int REQUEST_LOGIN = 0x5101;
    public static final int REQUEST_QQ_SHARE = 0x5102;
    public static final int REQUEST_QZONE_SHARE = 0x5103;

    /** The QQ client app, the one the app checks for (Utils.isQQClientAvailable). */
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String QQ_ACTIVITY = "com.tencent.mobileqq.stub.ClientActivity";

    public static final String ACTION_LOGIN = "com.tencent.mobileqq.stub.LOGIN";
    public static final String ACTION_SHARE_QQ = "com.tencent.mobileqq.stub.SHARE_QQ";
    public static final String ACTION_SHARE_QZONE = "com.tencent.mobileqq.stub.SHARE_QZONE";

    public static final String EXTRA_PARAMS = "params";
    public static final String PARAM_SCOPE = "scope";
    public static final String PARAM_APP_ID = "app_id";

    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_ERROR_MSG = "error_msg";
    public static final String EXTRA_ERROR_DETAIL = "error_detail";
    public static final String EXTRA_RESPONSE = "response";

    /** UiError codes of this stand-in. */
    public static final int ERROR_NO_CLIENT = -101;
    public static final int ERROR_NO_DATA = -102;
    public static final int ERROR_BAD_RESPONSE = -103;
    public static final int ERROR_NETWORK = -104;

    /** The listener of each request that is waiting for the client's answer. */
    private static final SparseArray<IUiListener> sPending = new SparseArray<IUiListener>();

    private final QQToken mToken;

    private Tencent(String appId) {
        mToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return mToken.isSessionValid();
    }

    public void logout(Context context) {
        mToken.setAccessToken(null, null);
        mToken.setOpenId(null);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Bundle params = new Bundle();
        params.putString(PARAM_SCOPE, scope);
        return start(activity, REQUEST_LOGIN, ACTION_LOGIN, params, listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        start(activity, REQUEST_QQ_SHARE, ACTION_SHARE_QQ, params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        start(activity, REQUEST_QZONE_SHARE, ACTION_SHARE_QZONE, params, listener);
    }

    private int start(Activity activity, int requestCode, String action, Bundle params, IUiListener listener) {
        params.putString(PARAM_APP_ID, mToken.getAppId());
        Intent intent = new Intent(action);
        intent.setClassName(QQ_PACKAGE, QQ_ACTIVITY);
        intent.putExtra(EXTRA_PARAMS, params);
        sPending.put(requestCode, listener);
        try {
            activity.startActivityForResult(intent, requestCode);
            return 0;
        } catch (ActivityNotFoundException e) {
            sPending.remove(requestCode);
            listener.onError(new UiError(ERROR_NO_CLIENT, "QQ client not installed", null));
            return -1;
        }
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mToken.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        mToken.setOpenId(openId);
    }

    public String getAccessToken() {
        return mToken.getAccessToken();
    }

    public String getOpenId() {
        return mToken.getOpenId();
    }

    public QQToken getQQToken() {
        return mToken;
    }

    /**
     * Hands the QQ client's answer to the listener of the request (or to listener, when given).
     * Returns false when no request with this code is waiting.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        IUiListener pending = sPending.get(requestCode);
        if (pending == null) {
            return false;
        }
        sPending.remove(requestCode);
        if (listener == null) {
            listener = pending;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.onCancel();
        } else if (data == null) {
            listener.onError(new UiError(ERROR_NO_DATA, "no answer from the QQ client", null));
        } else if (data.getIntExtra(EXTRA_ERROR_CODE, 0) != 0) {
            listener.onError(new UiError(data.getIntExtra(EXTRA_ERROR_CODE, 0),
                    data.getStringExtra(EXTRA_ERROR_MSG), data.getStringExtra(EXTRA_ERROR_DETAIL)));
        } else {
            String response = data.getStringExtra(EXTRA_RESPONSE);
            try {
                listener.onComplete(new JSONObject(response == null ? "{}" : response));
            } catch (JSONException e) {
                listener.onError(new UiError(ERROR_BAD_RESPONSE, "bad response from the QQ client", response));
            }
        }
        return true;
    }
}
