// Stand-in for the old Weibo SDK (com.sina.weibo.sdk.auth.sso.SsoHandler), written from the app's
// calls: single sign-on through the Weibo client app. authorize starts the client (package
// WEIBO_PACKAGE, activity WEIBO_ACTIVITY, action ACTION_LOGIN) for a result, with the AuthInfo
// fields as extras; the host activity hands the result to authorizeCallBack. RESULT_OK without an
// EXTRA_ERROR extra → onComplete(the result's extras: the Oauth2AccessToken keys);
// EXTRA_ERROR ERROR_ACCESS_DENIED → onCancel, another error → onWeiboException; RESULT_CANCELED or
// no data → onCancel. The names and codes are this stand-in's own, save the OAuth 2.0 error names.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    public static final int REQUEST_LOGIN = 0x5201;
    /** The Weibo client app, the one the app checks for (Utils.isWeiboClientAvailable). */
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String WEIBO_ACTIVITY = "com.sina.weibo.stub.ClientActivity";
    public static final String ACTION_LOGIN = "com.sina.weibo.stub.LOGIN";

    /** As in OAuth 2.0 (RFC 6749, 4.1.2.1): the error name, and the one of a refusal. */
    public static final String EXTRA_ERROR = "error";
    public static final String ERROR_ACCESS_DENIED = "access_denied";

    private final Activity mActivity;
    private final AuthInfo mAuthInfo;
    private WeiboAuthListener mListener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        mActivity = activity;
        mAuthInfo = authInfo;
    }

    public void authorize(WeiboAuthListener listener) {
        mListener = listener;
        Intent intent = new Intent(ACTION_LOGIN);
        intent.setClassName(WEIBO_PACKAGE, WEIBO_ACTIVITY);
        intent.putExtras(mAuthInfo.getAuthBundle());
        try {
            mActivity.startActivityForResult(intent, REQUEST_LOGIN);
        } catch (ActivityNotFoundException e) {
            listener.onWeiboException(new WeiboException("Weibo client not installed"));
        }
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_LOGIN || mListener == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null || data.getExtras() == null) {
            mListener.onCancel();
            return;
        }
        String error = data.getStringExtra(EXTRA_ERROR);
        if (error == null) {
            mListener.onComplete(data.getExtras());
        } else if (ERROR_ACCESS_DENIED.equals(error)) {
            mListener.onCancel();
        } else {
            mListener.onWeiboException(new WeiboException(error));
        }
    }
}
