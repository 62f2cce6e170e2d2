/*
 * Prepares each request by attaching the app's common parameters as a JParam cookie and turning
 * the request into a form POST, then copies cookies the server sets into the WebView cookie store.
 * If CommParamsUtil returns no map, the request passes through unchanged. Otherwise the original
 * form fields are carried over, the cookie header is built from the encoded parameters, the
 * request proceeds, and each Set-Cookie name=value pair is appended to that header string before
 * it is saved for COOKIE_HOST, so web pages get the cookies the network layer received.
 */
package com.lorbenix.wiki.api;

import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.lorbenix.android.jmweb.URLBuilder;
import com.lorbenix.wiki.app.WikiApplication;
import com.lorbenix.wiki.utils.CommParamsUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * @Description: 添加查询参数的拦截器
 */
public class DefaultLoginQueryParameterInterceptor implements Interceptor {


    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response;
        HashMap<String, String> params = CommParamsUtil.getCommParamMap(WikiApplication.getContext(), new HashMap());
        if (params == null) {
            response = chain.proceed(chain.request());
        } else {
            Request originalRequest = chain.request();
            RequestBody originBody = originalRequest.body();
            FormBody.Builder newFormBodyBuilder = new FormBody.Builder();

            // Only form bodies keep their fields; any other body is replaced by an empty form.
            if (originBody instanceof FormBody) {
                FormBody oldFormBody = (FormBody) originBody;
                for (int i = 0; i < oldFormBody.size(); i++) {
                    newFormBodyBuilder.addEncoded(oldFormBody.encodedName(i), oldFormBody.encodedValue(i));
                }
            }

            String mBaseRegUrl = HttpConstants.mBaseRegUrl;
            String host = originalRequest.url().host();

            String jparam = URLBuilder.buildCookieParams(params);
            String cookieStr = "JParam=" + URLEncoder.encode(jparam, "UTF-8");
            // URLEncoder writes spaces as '+', so this turns them into %20; a literal plus was
            // already encoded as %2B and is left alone. For example "a b" becomes a%20b.
            cookieStr = cookieStr.replace("+", "%20");
            StringBuilder cookieSb = new StringBuilder(cookieStr);
            Request.Builder newBuilder = originalRequest.newBuilder();
            newBuilder.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
            newBuilder.addHeader("Cookie", cookieSb.toString());
            // post() makes the request a POST whatever its original method was.
            Request request = newBuilder.post(newFormBodyBuilder.build()).build();
            response = chain.proceed(request);
            Headers headers = response.headers();
            Map<String, List<String>> multimap = headers.toMultimap();
            if (multimap != null) {
                Set<String> keys = multimap.keySet();
                for (String key : keys) {
                    List<String> values = multimap.get(key);
                    for (String value : values) {
                        // Header names are compared without case, and empty values are skipped so
                        // no bare "; " is appended.
                        if ("set-cookie".equalsIgnoreCase(key) && !TextUtils.isEmpty(value)) {
                            // keep only the name=value pair, attributes follow the first ';'
                            int end = value.indexOf(";", 0);
                            cookieSb.append("; ").append(end >= 0 ? value.substring(0, end) : value);
                        }
                    }
                }
            }
            this.setCookie(cookieSb.toString());
        }
        return response;
    }

    private void setCookie(String cookie) {
        // CookieSyncManager must be created before getInstance can be called below; the sync calls
        // before and after setCookie flush the cookie store.
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(WikiApplication.getContext());
        cookieSyncManager.sync();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(HttpConstants.COOKIE_HOST, cookie);
        CookieSyncManager.getInstance().sync();
    }
}
