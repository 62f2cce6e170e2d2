package com.lorbenix.social.sina;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorbenix.social.NetManager;
import com.lorbenix.social.wxapi.StringUTF8Request;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * 微博用户接口: users/show. Replies arrive on the main thread (Volley).
 */
public class SinaUsersAPI {

	private static final String SHOW_URL = "https://api.weibo.com/2/users/show.json";

	private Context mContext;
	private Oauth2AccessToken mAccessToken;

	/** appKey is not needed once there is an access token. */
	public SinaUsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		mContext = context;
		mAccessToken = accessToken;
	}

	/**
	 * The raw JSON of the user goes to onComplete; an HTTP or network failure to onWeiboException.
	 */
	public void show(long uid, final RequestListener listener) {
		String url = SHOW_URL + "?uid=" + uid + "&access_token=" + mAccessToken.getToken();
		StringUTF8Request request = new StringUTF8Request(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				listener.onComplete(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				listener.onWeiboException(new WeiboException(String.valueOf(error)));
			}
		});
		NetManager.getInstance(mContext).addRequest(request);
	}
}
