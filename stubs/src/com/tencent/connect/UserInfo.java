// Stand-in for the QQ Connect SDK (com.tencent.connect.UserInfo), written from the app's calls:
// asks the QQ open-API host (graph.qq.com, path USER_INFO of this stand-in's own making, which the
// replacement server serves) for the signed-in user's profile with the token's access token,
// app id and openid. The reply (the fields QQUser.parse reads) reaches the listener on the main
// thread.
package com.tencent.connect;

import android.content.Context;
import android.net.Uri;

import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {
    private static final String USER_INFO = "https://graph.qq.com/user/profile";

    private static RequestQueue sQueue;

    private final Context mContext;
    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mContext = context;
        mToken = token;
    }

    public void getUserInfo(final IUiListener listener) {
        if (sQueue == null) {
            sQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }
        String url = Uri.parse(USER_INFO).buildUpon()
                .appendQueryParameter("access_token", mToken.getAccessToken())
                .appendQueryParameter("app_id", mToken.getAppId())
                .appendQueryParameter("openid", mToken.getOpenId())
                .build().toString();
        sQueue.add(new JsonObjectRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                listener.onComplete(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(new UiError(error instanceof ParseError ? Tencent.ERROR_BAD_RESPONSE : Tencent.ERROR_NETWORK,
                        String.valueOf(error), null));
            }
        }));
    }
}
