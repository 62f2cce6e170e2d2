// Stand-in for the old Weibo SDK (com.sina.weibo.sdk.auth.sso.SsoHandler): single sign-on through
// the Weibo client app. authorize starts the client's SSOActivity (package com.sina.weibo) for a
// result, with the AuthInfo fields as extras; the host activity hands the result to
// authorizeCallBack. RESULT_OK without an "error" extra → onComplete(the result's extras: uid,
// access_token, expires_in); "error" access_denied → onCancel, another error → onWeiboException;
// RESULT_CANCELED or no data → onCancel.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    public static final int REQUEST_CODE_SSO_AUTH = 32973;
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String SSO_ACTIVITY = "com.sina.weibo.SSOActivity";

    private final Activity mActivity;
    private final AuthInfo mAuthInfo;
    private WeiboAuthListener mListener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        mActivity = activity;
        mAuthInfo = authInfo;
    }

    public void authorize(WeiboAuthListener listener) {
        mListener = listener;
        Intent intent = new Intent();
        intent.setClassName(WEIBO_PACKAGE, SSO_ACTIVITY);
        intent.putExtras(mAuthInfo.getAuthBundle());
        try {
            mActivity.startActivityForResult(intent, REQUEST_CODE_SSO_AUTH);
        } catch (ActivityNotFoundException e) {
            listener.onWeiboException(new WeiboException("Weibo client not installed"));
        }
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SSO_AUTH || mListener == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null || data.getExtras() == null) {
            mListener.onCancel();
            return;
        }
        String error = data.getStringExtra("error");
        if (error == null) {
            mListener.onComplete(data.getExtras());
        } else if ("access_denied".equals(error)) {
            mListener.onCancel();
        } else {
            mListener.onWeiboException(new WeiboException(error));
        }
    }
}
