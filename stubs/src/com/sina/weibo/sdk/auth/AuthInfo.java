// Stand-in for the old Weibo SDK (com.sina.weibo.sdk.auth.AuthInfo), written from the app's
// calls: the app's OAuth settings that a sign-in request hands to the Weibo client, under this
// stand-in's own keys.
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;

public class AuthInfo {
    public static final String KEY_APP_KEY = "app_key";
    public static final String KEY_REDIRECT_URL = "redirect_url";
    public static final String KEY_SCOPE = "scope";
    public static final String KEY_PACKAGE = "package";

    private final String mAppKey;
    private final String mRedirectUrl;
    private final String mScope;
    private final String mPackageName;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        mAppKey = appKey;
        mRedirectUrl = redirectUrl;
        mScope = scope;
        mPackageName = context.getPackageName();
    }

    public Bundle getAuthBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_APP_KEY, mAppKey);
        bundle.putString(KEY_REDIRECT_URL, mRedirectUrl);
        bundle.putString(KEY_SCOPE, mScope);
        bundle.putString(KEY_PACKAGE, mPackageName);
        return bundle;
    }
}
