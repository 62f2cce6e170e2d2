// Stand-in for the QQ Connect SDK (com.tencent.tauth.Tencent): sign-in and share through the QQ
// client app. login, shareToQQ and shareToQzone start the QQ client (package com.tencent.mobileqq,
// AgentActivity) for a result; the host activity hands that result to onActivityResultData, which
// turns it into the listener's onComplete, onError or onCancel.
//
// The request Intent carries "key_action" (action_login, action_share_qq, action_share_qzone) and
// the Bundle "key_params" (the caller's share fields, or scope; plus client_id = the app id).
// The client answers RESULT_CANCELED (cancel) or RESULT_OK with "key_error_code" (int, 0 = ok),
// "key_error_msg", "key_error_detail" and "key_response" (the JSON text given to onComplete; after
// login: ret, msg, access_token, expires_in, openid).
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
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;

    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String QQ_AGENT_ACTIVITY = "com.tencent.open.agent.AgentActivity";

    private static final int ERROR_JSON = -4;
    private static final int ERROR_UNKNOWN = -6;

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
        params.putString("scope", scope);
        return start(activity, REQUEST_LOGIN, "action_login", params, listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        start(activity, REQUEST_QQ_SHARE, "action_share_qq", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        start(activity, REQUEST_QZONE_SHARE, "action_share_qzone", params, listener);
    }

    private int start(Activity activity, int requestCode, String action, Bundle params, IUiListener listener) {
        params.putString("client_id", mToken.getAppId());
        Intent intent = new Intent();
        intent.setClassName(QQ_PACKAGE, QQ_AGENT_ACTIVITY);
        intent.putExtra("key_action", action);
        intent.putExtra("key_params", params);
        sPending.put(requestCode, listener);
        try {
            activity.startActivityForResult(intent, requestCode);
            return 0;
        } catch (ActivityNotFoundException e) {
            sPending.remove(requestCode);
            listener.onError(new UiError(ERROR_UNKNOWN, "QQ client not installed", null));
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
            listener.onError(new UiError(ERROR_UNKNOWN, "onActivityResult: intent data is null", null));
        } else if (data.getIntExtra("key_error_code", 0) != 0) {
            listener.onError(new UiError(data.getIntExtra("key_error_code", 0),
                    data.getStringExtra("key_error_msg"), data.getStringExtra("key_error_detail")));
        } else {
            String response = data.getStringExtra("key_response");
            try {
                listener.onComplete(new JSONObject(response == null ? "{}" : response));
            } catch (JSONException e) {
                listener.onError(new UiError(ERROR_JSON, "bad response from the QQ client", response));
            }
        }
        return true;
    }
}
