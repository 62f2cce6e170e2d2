/*
 * Adds the cookies kept by ReceivedCookiesInterceptor to each outgoing request as one Cookie
 * header. The set is read from the shared preferences file on every call, so a cookie stored from
 * one reply is sent with the next request.
 */
package com.lorbenix.wiki.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lorbenix.android.http.cache.CacheConfig;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the cookies that ReceivedCookiesInterceptor keeps as one Cookie header.
 */
public class AddCookiesInterceptor implements Interceptor {
    private final SharedPreferences sp;

    public AddCookiesInterceptor(Context context) {
        sp = context.getSharedPreferences(CacheConfig.COOKIE_SP_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The empty default covers the case where nothing is stored yet; the set is only read
        // here.
        Set<String> cookies = sp.getStringSet(ReceivedCookiesInterceptor.COOKIES, new HashSet<String>());
        if (!cookies.isEmpty()) {
            // Example: kept entries "a=1" and "b=2" become "a=1; b=2", in the set's order, which
            // is not fixed.
            request = request.newBuilder().addHeader("Cookie", TextUtils.join("; ", cookies)).build();
        }
        return chain.proceed(request);
    }
}
