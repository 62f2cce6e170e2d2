/*
 * Drives WeChat sign-in and sharing through the WeChat open SDK. A single instance relies on
 * static fields for the SDK handle, app id, secret and activity, which createInstance sets and
 * which must be set before any other call. Sign-in runs in stages: login sends the auth request,
 * the SDK's reply reaches onAuthComplete through WXCallbackManager, requestToken trades the code
 * for an access token and openid over Volley, and requestUserInfo fetches and parses the profile.
 * Each stage is reported to the WXLoginListener. Sharing builds a SendMessageToWX request for
 * text, an image or a web page, and web-page shares route the SDK's reply to onShareComplete.
 */
package com.lorbenix.social.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lorbenix.social.NetManager;
import com.lorbenix.social.Util;
import com.lorbenix.social.wxapi.StringUTF8Request;
import com.lorbenix.social.wxapi.WXCallbackManager;
import com.lorbenix.social.wxapi.WXUser;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both WXCallbackManager callbacks: login registers it for auth and the Bitmap
 * shareWebPage registers it for share, so replies reach whatever listener fields were last stored.
 */
public class WXSocialUtil extends BaseSocial implements
		WXCallbackManager.AuthCallback, WXCallbackManager.ShareCallback {
	private static WXSocialUtil mInstance;
	private static Activity mActivity;
	private static String mAppId;
	private static String mSecret;
	private static IWXAPI wxapi;
	// 发送到朋友
	public static final int WEIXIN = 0;
	// 发送到朋友圈
	public static final int PENGYOUQUAN = 1;
	// 发送到微信收藏
	public static final int FAVORITE = 2;

	/**
	 * Thumbnails are scaled to exactly 120 by 120 pixels whatever the source aspect ratio, so a
	 * 400x200 image is squeezed to a square.
	 */
	private static final int THUMB_SIZE = 120;

	private final String accessTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?";
	private final String userInfoUrl = "https://api.weixin.qq.com/sns/userinfo?";

	/**
	 * Overwritten by every login or Bitmap shareWebPage call, so only the latest request's
	 * listener receives results.
	 */
	private WXLoginListener mWXLoginListener;
	private WXShareListener mWXShareListener;

	private WXSocialUtil() {

	}

	/**
	 * Reuses the one instance but replaces the activity, app id, secret and SDK handle on each
	 * call, creating and registering a fresh IWXAPI each time; the static fields mean the returned
	 * instance sees the newest values.
	 */
	static WXSocialUtil createInstance(Activity ac, String appId, String secret) {
		if (mInstance == null) {
			mInstance = new WXSocialUtil();
		}
		mActivity = ac;
		mAppId = appId;
		mSecret = secret;
		wxapi = WXAPIFactory.createWXAPI(ac, appId);
		wxapi.registerApp(appId);
		return mInstance;
	}

	/**
	 * The listener is stored before the request is sent, because the reply comes back later
	 * through onAuthComplete, which reads it; the scope asks for user-info access.
	 */
	public void login(WXLoginListener wxLoginListener) {
		mWXLoginListener = wxLoginListener;
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_lorbenix";
		wxapi.sendReq(req);
		WXCallbackManager.getInstance().setAuthCallback(this);
	}

	/**
	 * Builds a GET URL from accessTokenUrl plus loadTokenParams, e.g.
	 * ...access_token?appid=A&secret=S&code=C&grant_type=authorization_code.
	 */
	private void requestToken(String authCode) {
		StringRequest accessTokenRequest = new StringRequest(accessTokenUrl
				+ loadTokenParams(authCode),
				new Listener<String>() {

					@Override
					public void onResponse(String response) {

						try {
							// A reply without access_token or openid, such as an error body,
							// throws JSONException and is reported as a parse failure; on success
							// the listener is told first, then the user-info request is chained.
							JSONObject responseObj = new JSONObject(response);
							String access_token = responseObj
									.getString("access_token");
							String openid = responseObj.getString("openid");
							mWXLoginListener.onWXGetAccessTokenComplete();
							requestUserInfo(access_token, openid);
						} catch (JSONException e) {
							mWXLoginListener
									.onWXGetAccessTokendError("解析access_token失败");
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mWXLoginListener.onWXGetAccessTokendError("获取access_token失败");
					}
				});
		NetManager.getInstance(mActivity).addRequest(accessTokenRequest);
	}

	private void requestUserInfo(String access_token, String openid) {
		StringUTF8Request userInfoReqeust = new StringUTF8Request(userInfoUrl
				+ loadUserParams(access_token, openid), new Listener<String>() {

			@Override
			public void onResponse(String json) {
				// parse returns null when the body is not JSON or lacks any expected field, which
				// is reported as an error instead of a user.
				WXUser user = WXUser.parse(json);
				if (user == null) {
					mWXLoginListener.onWXGetUserCancelOrError("解析用户信息失败");
				} else {
					mWXLoginListener.onWXGetUserComplete(user);
				}
			}

		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mWXLoginListener.onWXGetUserCancelOrError("获取用户信息失败");
			}
		});
		NetManager.getInstance(mActivity).addRequest(userInfoReqeust);
	}

	/**
	 * Static pass-through for the activity that receives WeChat's reply intents; wxapi is only set
	 * by createInstance, so that must have run first.
	 */
	public static void handleIntent(Intent intent, IWXAPIEventHandler eventHandler) {
		wxapi.handleIntent(intent, eventHandler);
	}

	public void shareText(String text, final int scene) {
		// Only scenes 0 to 2 (WEIXIN, PENGYOUQUAN, FAVORITE) pass; for example 3 or -1 throws
		// before anything is built or sent.
		if (scene < WEIXIN || scene > FAVORITE) {
			throw new IllegalArgumentException("share wx type is not support!!");
		}
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = text;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text");
		req.message = msg;
		req.scene = scene;
		wxapi.sendReq(req);
	}

	/**
	 * Unlike the Bitmap shareWebPage, this sets no share callback or listener.
	 */
	public void shareImage(Bitmap bmp, int scene) {
		if (scene < WEIXIN || scene > FAVORITE) {
			throw new IllegalArgumentException("share wx type is not support!!");
		}
		WXImageObject imgObj = new WXImageObject(bmp);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE,
				THUMB_SIZE, true);
		// The caller's bitmap is recycled once the thumbnail exists, so bmp must not be used after
		// this call.
		bmp.recycle();
		msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		req.scene = scene;
		wxapi.sendReq(req);
	}

	/**
	 * An http or https imgUrl is downloaded first at full size in RGB_565 (0, 0 means no maximum),
	 * and the Bitmap overload is called from the Volley callback, falling back to no thumbnail on
	 * a download error; null or empty shares without one, and any other non-empty value such as a
	 * file path throws.
	 */
	public void shareWebPage(final String title, final String description,
			final String webUrl, String imgUrl, final int scene,
			final WXShareListener listener) {
		if (imgUrl != null && (imgUrl.startsWith("http:") || imgUrl.startsWith("https:"))) {
			ImageRequest imgRequest = new ImageRequest(imgUrl,
					new Listener<Bitmap>() {
						@Override
						public void onResponse(Bitmap response) {
							shareWebPage(title, description, webUrl, response,
									scene, listener);
						}
					}, 0, 0, Bitmap.Config.RGB_565, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							shareWebPage(title, description, webUrl, (Bitmap) null,
									scene, listener);
						}
					});
			NetManager.getInstance(mActivity).addRequest(imgRequest);
		} else if (!TextUtils.isEmpty(imgUrl)) {
			throw new IllegalArgumentException("share imgUrl is not support!!");
		} else {
			shareWebPage(title, description, webUrl, (Bitmap) null, scene,
					listener);
		}
	}

	/**
	 * Here imgUrl comes before webUrl, the reverse of the order shareWebPage takes.
	 */
	public void shareWebPageToWChat(final String title,
			final String description, String imgUrl, final String webUrl,
			WXShareListener listener) {
		shareWebPage(title, description, webUrl, imgUrl, WEIXIN, listener);
	}

	public void shareWebPageToPengYouQuan(final String title,
			final String description, String imgUrl, final String webUrl,
			WXShareListener listener) {
		shareWebPage(title, description, webUrl, imgUrl, PENGYOUQUAN, listener);
	}

	public void shareWebPage(String title, String description,
			final String webUrl, Bitmap thumbBmp, int scene,
			WXShareListener listener) {
		// The listener and share callback are registered before sending so the SDK's later reply
		// is routed to onShareComplete.
		mWXShareListener = listener;
		WXCallbackManager.getInstance().setShareCallback(this);
		WXWebpageObject webPage = new WXWebpageObject();
		webPage.webpageUrl = webUrl;
		WXMediaMessage msg = new WXMediaMessage(webPage);
		msg.title = title;
		msg.description = description;
		if (thumbBmp != null) {
			// The thumbnail is scaled to 120x120 and passed to compressImageToBytes with 31, then
			// the source bitmap, including one just downloaded, is recycled.
			msg.thumbData = Util.compressImageToBytes(Bitmap.createScaledBitmap(
					thumbBmp, THUMB_SIZE, THUMB_SIZE, true), 31);
			thumbBmp.recycle();
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = scene;
		wxapi.sendReq(req);
	}

	public void shareWebPageToWChat(final String title,
			final String description, final String webUrl, Bitmap imgBmp,
			final WXShareListener listener) {
		shareWebPage(title, description, webUrl, imgBmp, WEIXIN, listener);
	}

	public void shareWebPageToPengYouQuan(final String title,
			final String description, final String webUrl, Bitmap imgBmp,
			final WXShareListener listener) {
		shareWebPage(title, description, webUrl, imgBmp, PENGYOUQUAN, listener);
	}

	/**
	 * Tags a request with its type plus the current millisecond time, e.g. "img" at 1700000000000
	 * gives "img1700000000000"; a null type gives the time alone, and two calls in one millisecond
	 * share a tag.
	 */
	private String buildTransaction(String type) {
		return ((type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis());
	}

	/**
	 * Query order is appid, secret, code, then the fixed authorization_code grant type.
	 */
	private String loadTokenParams(String authCode) {
		StringBuffer sb = new StringBuffer();
		sb.append("appid=" + mAppId);
		sb.append("&secret=" + mSecret);
		sb.append("&code=" + authCode);
		sb.append("&grant_type=authorization_code");
		return sb.toString();
	}

	private String loadUserParams(String access_token, String openid) {
		StringBuffer sb = new StringBuffer();
		sb.append("access_token=" + access_token);
		sb.append("&openid=" + openid);
		return sb.toString();
	}

	/**
	 * Only ERR_OK moves on to the token request; any other code ends the login with an auth error.
	 */
	@Override
	public void onAuthComplete(int authorizeCode, String code) {
		if (authorizeCode == BaseResp.ErrCode.ERR_OK) {
			mWXLoginListener.onWXAuthComplete();
			requestToken(code);
		} else {
			mWXLoginListener.onWXAuthCancelOrError("获取code失败");
		}
	}

	/**
	 * ERR_OK maps to complete, ERR_USER_CANCEL to cancel and every other code to fail; with no
	 * listener stored the reply is ignored.
	 */
	@Override
	public void onShareComplete(int errCode) {
		if (errCode == BaseResp.ErrCode.ERR_OK) {
			if (mWXShareListener != null)
				mWXShareListener.onWXShareComplete();
		} else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			if (mWXShareListener != null)
				mWXShareListener.onWXShareCancel();
		} else {
			if (mWXShareListener != null)
				mWXShareListener.onWXShareFail();
		}
	}

	/**
	 * Callbacks follow stage order (auth, access token, user), and an error callback ends the
	 * chain because no further request is made after it.
	 */
	public interface WXLoginListener {
		void onWXAuthComplete();

		void onWXAuthCancelOrError(String errMsg);

		void onWXGetAccessTokenComplete();

		void onWXGetAccessTokendError(String errMsg);

		void onWXGetUserComplete(WXUser user);

		void onWXGetUserCancelOrError(String errMsg);
	}

	public interface WXShareListener {
		void onWXShareComplete();

		void onWXShareCancel();

		void onWXShareFail();
	}
}
