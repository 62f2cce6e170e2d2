package com.lorbenix.wiki.api;

import com.lorbenix.android.http.util.LogUtil;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Logs each request (URL and form fields) and its reply (code and body) through LogUtil; the
 * body is peeked, so the caller still reads all of it.
 */
public class LoggerInterceptor implements Interceptor {
    private static final long MAX_LOGGED_BODY = 64 * 1024;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        StringBuilder sb = new StringBuilder(request.method()).append(' ').append(request.url());
        if (request.body() instanceof FormBody) {
            FormBody form = (FormBody) request.body();
            for (int i = 0; i < form.size(); i++) {
                sb.append(i == 0 ? " " : "&").append(form.name(i)).append('=').append(form.value(i));
            }
        }
        LogUtil.d(sb.toString());
        Response response = chain.proceed(request);
        LogUtil.d(response.code() + " " + request.url() + " " + response.peekBody(MAX_LOGGED_BODY).string());
        return response;
    }
}
