/*
 * Runs QQ login and sharing through the Tencent SDK. login stores the listener and starts
 * authorization. AuthUiListener hands the response to authComplete, which stores the token and
 * openid on the shared Tencent client and calls getUserInfo. UserIUiListener reports the parsed
 * user. If loginForUnioid set the flag, it then asks the graph endpoint for the unionid through
 * Volley. The Tencent client, activity and instance are static and replaced by each
 * createInstance, so createInstance must run before login or any share call.
 */
package com.lorbenix.social.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorbenix.social.NetManager;
import com.lorbenix.social.qq.QQUser;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QQSocialUtil extends BaseSocial {
    private final String TAG = "QQSocialUtil";

    /**
     * Recreated on every createInstance call, even when the singleton itself is reused.
     */
    private static Tencent mTencent;
    private static Activity mActivity;
    private QQLoginListener mQQLoginListener;
    private static QQSocialUtil mInstance;

    // 获取unioid 地址
    private final String unioidUrl = "https://graph.qq.com/oauth2.0/me?unionid=1&access_token=";

    //默认不获取unioid，获取用户信息完成的时候判断
    private boolean useUnioid = false;

    private QQSocialUtil() {

    }

    /**
     * Reuses one instance but builds a new Tencent client from appId and the application context
     * on each call. The stored listener and useUnioid flag carry over from earlier calls.
     */
    static QQSocialUtil createInstance(Activity activity, String appId) {
        // 初始化
        if (mInstance == null) {
            mInstance = new QQSocialUtil();
        }
        mTencent = Tencent.createInstance(appId, activity.getApplicationContext());
        mActivity = activity;
        return mInstance;
    }

    /**
     * Throws IllegalArgumentException for a null listener. Otherwise, authorization runs with the
     * "all" scope.
     */
    public void login(QQLoginListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("QQLoginListener must be not null");
        }

        // Logging out an existing session forces a fresh authorization, so the token, expiry and
        // openid read in authComplete belong to this login.
        if (mTencent.isSessionValid()) {
            mTencent.logout(mActivity);
        }

        // Stored before authorization starts, because every SDK callback reads it from this field.
        mQQLoginListener = listener;
        // 根据返回值来回调。有可能是调取的webview授权
        mTencent.login(mActivity, "all", new AuthUiListener());
    }

    /**
     * 获取unioid
     */
    public void loginForUnioid(QQLoginListener listener) {
        // 求unioid设置标志
        useUnioid = true;
        // The flag is read and cleared in UserIUiListener.onComplete, so it applies to the next
        // profile fetch only.
        login(listener);
    }

    /**
     * imgUrl must be non-null because startsWith is called on it. A value starting with http: or
     * https: goes under imageUrl, and anything else, such as a file path, goes under
     * imageLocalUrl.
     */
    public void shareToQQ(String title, String content, String imgUrl, String targetUrl, final QQShareListener listener) {
        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("summary", content);
        params.putString("targetUrl", targetUrl);
        if (imgUrl.startsWith("http:") || imgUrl.startsWith("https:")) {
            params.putString("imageUrl", imgUrl);
        } else {
            params.putString("imageLocalUrl", imgUrl);
        }

        // Each SDK outcome maps to one listener method. The listener is called without a null
        // check, so it must be non-null.
        mTencent.shareToQQ(mActivity, params, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                listener.onQQShareComplete();
            }

            @Override
            public void onError(UiError uiError) {
                listener.onQQShareFail();
            }

            @Override
            public void onCancel() {
                listener.onQQShareCancel();
            }
        });
    }


    /**
     * The single image is wrapped in a one-element list under imageUrl, whether it is a remote
     * address or a local path.
     */
    public void shareToQZone(String title, String content, String imgUrl, String targetUrl, final QZoneShareListener listener) {
        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("summary", content);
        params.putString("targetUrl", targetUrl);
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(imgUrl);
        params.putStringArrayList("imageUrl", imageUrls);


        mTencent.shareToQzone(mActivity, params, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                listener.onQZoneShareComplete();
            }

            @Override
            public void onError(UiError uiError) {
                listener.onQZoneShareFail();
            }

            @Override
            public void onCancel() {
                listener.onQZoneShareCancel();
            }
        });

    }


    private class AuthUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {

            // onQQAuthComplete fires before the response is parsed, so it is followed by an error
            // callback if authComplete throws.
            if (mQQLoginListener != null) {
                mQQLoginListener.onQQAuthComplete();
            }

            authComplete((JSONObject)response);
        }


        @Override
        public void onError(UiError e) {
            if (mQQLoginListener != null) {
                mQQLoginListener.onQQAuthCancelOrError("授权错误");
            }
        }

        @Override
        public void onCancel() {
            if (mQQLoginListener != null) {
                mQQLoginListener.onQQAuthCancelOrError("授权取消");
            }
        }
    }


    /**
     * Proceeds when either msg matches or ret is 0, so ret 0 passes with any msg. A missing key
     * throws, and the exception becomes onQQAuthCancelOrError. If token, expiry or openid is
     * empty, no further callback is made.
     */
    protected void authComplete(JSONObject response) {
        try {
            String msg = response.getString("msg");
            int ret = response.getInt("ret");
            if (msg.equals("sucess") || ret == 0) {
                String token = response.getString("access_token");
                String expires = response.getString("expires_in");
                String openId = response.getString("openid");
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                        && !TextUtils.isEmpty(openId)) {
                    // getUserInfo builds its request from mTencent.getQQToken(), so the token and
                    // openid must be stored on the client first.
                    mTencent.setAccessToken(token, expires);
                    mTencent.setOpenId(openId);
                    getUserInfo();
                }
            }
        } catch (Exception e) {
            mQQLoginListener.onQQAuthCancelOrError("授权解析获取用用户信息出现异常");
        }
    }

    private class UserIUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            // 解析到用户名
            JSONObject json = (JSONObject) o;
            // Declared final so the Volley callback below can write the unionid into the same
            // object the listener already received.
            final QQUser user = QQUser.parse(json);

            if (mQQLoginListener != null) {
                // The openid comes from the client set in authComplete, not from the profile
                // response.
                user.openid = mTencent.getOpenId();
                mQQLoginListener.onQQGetUserComplete(user);
            }

            //再次调用获取unionID
            if (useUnioid) {
                // Cleared before the request is sent, so a later plain login does not fetch the
                // unionid.
                useUnioid = false;

                // The request URL is the fixed endpoint with the current access token appended.
                StringRequest request = new StringRequest(unioidUrl + mTencent.getAccessToken(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        if (mQQLoginListener != null) {
                            // 得到unioid
                            s = s.replace("callback(", "").replace(");", "");
                            try {
                                JSONObject json = new JSONObject(s);
                                String unionid = json.getString("unionid");
                                user.unioid = unionid;
                                // The unionid is both set on the user and passed as a separate
                                // argument.
                                mQQLoginListener.onQQGetUnioidComplete(user, unionid);
                            } catch (JSONException e) {
                                mQQLoginListener.onQQGetUnioidError("获取Unioid信息失败");
                            }
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (mQQLoginListener != null) {
                            mQQLoginListener.onQQGetUnioidError("获取Unioid信息失败");
                        }
                    }
                });

                // Queued through the NetManager instance obtained for the stored activity. The
                // callbacks above run when the response arrives.
                NetManager.getInstance(mActivity).addRequest(request);
            }
        }

        @Override
        public void onError(UiError uiError) {
            if (mQQLoginListener != null) {
                mQQLoginListener.onQQGetUserCancelOrError("获取用户信息错误");
            }
        }

        @Override
        public void onCancel() {
            if (mQQLoginListener != null) {
                mQQLoginListener.onQQGetUserCancelOrError("获取用户信息被取消");
            }
        }
    }

    /**
     * Profile results go to UserIUiListener, which reads the shared listener and the useUnioid
     * flag.
     */
    private void getUserInfo() {
        UserInfo userInfo = new UserInfo(mActivity, mTencent.getQQToken());
        userInfo.getUserInfo(new UserIUiListener());
    }



    /**
     * The host activity forwards its results through this method to the Tencent SDK.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, null);
    }



    /**
     * 登录授权监听
     */
    public interface QQLoginListener {

        /**
         * Called once authorization returns, before the profile request is made.
         */
        void onQQAuthComplete();

        /*授权取消或者授权错误*/
        void onQQAuthCancelOrError(String errorInfo);

        /**
         * The user passed here already has its openid filled in.
         */
        void onQQGetUserComplete(QQUser user);

        /*用户信息获取错误或获取取消*/
        void onQQGetUserCancelOrError(String errorInfo);

        /**
         * Called only after loginForUnioid, following onQQGetUserComplete.
         */
        void onQQGetUnioidComplete(QQUser user, String unioid);

        /*unioid获取错误*/
        void onQQGetUnioidError(String errorInfo);
    }

    /**
     * Exactly one of these methods runs for each shareToQQ call that reaches the SDK.
     */
    public interface QQShareListener {
        void onQQShareComplete();

        void onQQShareFail();

        void onQQShareCancel();
    }

    public interface QZoneShareListener {
        void onQZoneShareComplete();

        void onQZoneShareFail();

        void onQZoneShareCancel();
    }
}
