/*
 * Reads the Set-Cookie headers of each reply after the request has run and merges them into a
 * string set kept in shared preferences, where AddCookiesInterceptor reads it for later requests.
 * The read, merge and write happen under a lock on the class, so two replies handled at once do
 * not overwrite each other's changes.
 */
package com.lorbenix.wiki.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorbenix.android.http.cache.CacheConfig;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Keeps the cookies a reply sets ("name=value") in the shared preferences file
 * CacheConfig.COOKIE_SP_NAME, which AddCookiesInterceptor sends back from every client. A cookie
 * set again replaces the kept one; an expired or empty one removes it.
 */
public class ReceivedCookiesInterceptor implements Interceptor {
    /**
     * Key of the string set in the preferences file; package-private so AddCookiesInterceptor
     * reads the same key.
     */
    static final String COOKIES = "cookies";

    private final SharedPreferences sp;

    public ReceivedCookiesInterceptor(Context context) {
        sp = context.getSharedPreferences(CacheConfig.COOKIE_SP_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        List<String> headers = response.headers("Set-Cookie");
        if (!headers.isEmpty()) {
            synchronized (ReceivedCookiesInterceptor.class) {
                // The set returned by getStringSet must not be changed in place, so a copy is
                // edited and then put back.
                Set<String> cookies = new HashSet<>(sp.getStringSet(COOKIES, new HashSet<String>()));
                for (String header : headers) {
                    // Parsed against the URL of the request that produced this reply; a header
                    // that is not a valid cookie for it gives null and is skipped.
                    Cookie cookie = Cookie.parse(response.request().url(), header);
                    if (cookie == null) {
                        continue;
                    }
                    // Any kept entry with the same name goes first, so one name keeps at most one
                    // value: "sid=old" gives way to "sid=new".
                    for (Iterator<String> it = cookies.iterator(); it.hasNext(); ) {
                        if (it.next().startsWith(cookie.name() + "=")) {
                            it.remove();
                        }
                    }
                    // OkHttp gives a cookie with no expiry a far-future expiresAt, so it is kept;
                    // one already expired only removes the old entry.
                    if (!cookie.value().isEmpty() && cookie.expiresAt() > System.currentTimeMillis()) {
                        cookies.add(cookie.name() + "=" + cookie.value());
                    }
                }
                // apply writes to disk in the background, but the in-memory preferences hold the
                // new set at once.
                sp.edit().putStringSet(COOKIES, cookies).apply();
            }
        }
        return response;
    }
}
