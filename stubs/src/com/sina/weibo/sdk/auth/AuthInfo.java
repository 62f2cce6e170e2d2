// Stand-in for the old Weibo SDK (com.sina.weibo.sdk.auth.AuthInfo): the app's OAuth settings
// that a sign-in request hands to the Weibo client.
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;

public class AuthInfo {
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
        bundle.putString("appKey", mAppKey);
        bundle.putString("redirectUri", mRedirectUrl);
        bundle.putString("scope", mScope);
        bundle.putString("packagename", mPackageName);
        return bundle;
    }
}
