/*
 * Runs Weibo login and sharing through the Sina Weibo SDK. createInstance only stores the app key,
 * scope, redirect URL and activity on a reused singleton. login builds SSO authorization from
 * these values. On a valid token, AuthListener requests the user's profile by uid, and
 * userInfoListener reports the result. Sharing either downloads an image with Volley first or
 * takes a bitmap directly, then sends a message with text, a webpage and an optional image. The
 * host activity forwards onActivityResult for login and onNewIntent for share responses.
 */
package com.lorbenix.social.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorbenix.social.NetManager;
import com.lorbenix.social.sina.SinaUser;
import com.lorbenix.social.sina.SinaUsersAPI;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.utils.Utility;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

public class SinaSocialUtil extends BaseSocial {

    private static SinaSocialUtil mInstance;

    private static String mAppId;
    private static String mScope;
    private static String mRedirectUrl;
    private static Activity mActivity;
    private AuthInfo mAuthInfo;

    private SsoHandler mSsoHandler;

    private SinaLoginListener mSinaLoginListener;
    private SinaUsersAPI mUserAPI;

    private IWeiboShareAPI mWeiboShareAPI;

    /**
     * Thumbnail and image are both scaled to this square size.
     */
    private static final int THUMB_SIZE = 120;

    private SinaSocialUtil() {

    }

    /**
     * Creates no SDK objects, so new values take effect at the next login or share call.
     */
    static SinaSocialUtil createInstance(Activity activity, String appKey, String scope, String redirectUrl) {
        if (mInstance == null) {
            mInstance = new SinaSocialUtil();
        }

        mAppId = appKey;
        mScope = scope;
        mActivity = activity;
        mRedirectUrl = redirectUrl;

        return mInstance;
    }


    /**
     * Builds a new AuthInfo and SsoHandler on each call. The listener may be null because every
     * callback checks it.
     */
    public void login(SinaLoginListener loginListener) {
        mSinaLoginListener = loginListener;
        mAuthInfo = new AuthInfo(mActivity, mAppId, mRedirectUrl, mScope);

        // Kept in a field because the static onActivityResult routes the SSO result through
        // mInstance.mSsoHandler.
        mSsoHandler = new SsoHandler(mActivity, mAuthInfo);
        mSsoHandler.authorize(new AuthListener());
    }

    /**
     * 微博登录授权
     * 结果由WeiboAuthListener返回
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
            // The profile request is started before onSinaAuthComplete is called. The user itself
            // arrives later through userInfoListener.
            if (accessToken.isSessionValid()) {
                mUserAPI = new SinaUsersAPI(mActivity, mAppId, accessToken);
                long uid = Long.parseLong(accessToken.getUid());
                mUserAPI.show(uid, userInfoListener);

                if (mSinaLoginListener != null) {
                    mSinaLoginListener.onSinaAuthComplete();
                }
            } else {
                String code = values.getString("code", "");
                if (mSinaLoginListener != null) {
                    mSinaLoginListener.onSinaAuthCancelOrError("Sina授权失败");
                }
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            if (mSinaLoginListener != null) {
                mSinaLoginListener.onSinaAuthCancelOrError("Sina授权异常");
            }
        }

        @Override
        public void onCancel() {
            if (mSinaLoginListener != null) {
                mSinaLoginListener.onSinaAuthCancelOrError("Sina授权取消");
            }
        }
    }

    /**
     * 带图分享，图片加载失败时使用defaultBitmap
     * @param title
     * @param content
     * @param targetUrl
     * @param imgUrl
     * @param defaultBitmap
     */
    public void share(final String title, final String content, final String targetUrl,
                      final String imgUrl, final Bitmap defaultBitmap) {
        // Volley treats the 0, 0 limits as no resizing and decodes the image as RGB_565. On
        // success, the downloaded bitmap is shared. On failure, defaultBitmap is shared, and if
        // that is null the post carries only text and link.
        ImageRequest imageRequest = new ImageRequest(imgUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                share(title, content, targetUrl, response);
            }
        }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                share(title, content, targetUrl, defaultBitmap);
            }
        });

        // The download runs asynchronously, so the post is sent from one of the callbacks above,
        // not before this method returns.
        NetManager.getInstance(mActivity).addRequest(imageRequest);
    }

    public void share(final String title, final String content, final String targetUrl, final Bitmap bitmap) {
        // Created and registered on every share, and kept in a field because onNewIntent handles
        // the reply through it.
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mActivity, mAppId);
        mWeiboShareAPI.registerApp();

        TextObject textObject = new TextObject();
        WebpageObject mediaObject = new WebpageObject();
        // Each share gets a freshly generated identifier for its webpage object.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = content;
        mediaObject.actionUrl = targetUrl;
        textObject.text = content;

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();

        weiboMessage.mediaObject = mediaObject;
        weiboMessage.textObject = textObject;

        // With a null bitmap, neither an image object nor a thumbnail is attached.
        if (bitmap != null) {
            // 图片
            Bitmap thumbBitmap =  Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
            ImageObject imageObject = new ImageObject();
            weiboMessage.imageObject = imageObject;
            mediaObject.setThumbImage(thumbBitmap);
            imageObject.setImageObject(thumbBitmap);
            // The source bitmap is recycled, so callers, including those passing defaultBitmap,
            // must not draw it afterwards.
            bitmap.recycle();
        }

        // The current time in milliseconds serves as the transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;


        mWeiboShareAPI.sendRequest(mActivity, request);
    }

    /**
     * 用户页面回调处理
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Does nothing until login has created an SsoHandler on the instance.
        if (mInstance != null && mInstance.mSsoHandler != null) {
            mInstance.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent, IWeiboHandler.Response listener) {
        if (!(listener instanceof Activity)) {

        }

        // Uses the share API created by the last share call, so share must have run before this
        // method.
        mWeiboShareAPI.handleWeiboResponse(intent, listener);
    }

    /**
     * 获取用户信息
     */
    private RequestListener userInfoListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            // A null or empty response produces no callback, and an unparseable one reports an
            // error.
            if (!TextUtils.isEmpty(response)) {
                SinaUser user = SinaUser.parse(response);

                if (mSinaLoginListener != null) {
                    if (user != null) {
                        mSinaLoginListener.onSinaGetUserComplete(user);
                    } else {
                        mSinaLoginListener.onSinaGetUserCancelOrError("解析User失败");
                    }
                }
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            if (mSinaLoginListener != null) {
                mSinaLoginListener.onSinaGetUserCancelOrError("获取User失败");
            }
        }
    };

    /**
     * The auth callbacks come from AuthListener, and the user callbacks come from userInfoListener
     * after a successful authorization.
     */
    public interface SinaLoginListener {
        void onSinaAuthComplete();
        void onSinaAuthCancelOrError(String errorInfo);

        void onSinaGetUserComplete(SinaUser user);
        void onSinaGetUserCancelOrError(String errorInfo);
    }

}
