/*
 * Adds the app's common parameters to outgoing form requests unless the form already carries them.
 * Existing fields are copied in order, and a field named version, in any letter case, marks the
 * form as already holding the common set, so nothing is added twice. Every request leaves as a
 * POST with the rebuilt form.
 */
package com.lorbenix.wiki.api;

import com.lorbenix.wiki.app.WikiApplication;
import com.lorbenix.wiki.utils.CommParamsUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * @Description: 添加公共查询参数的拦截器
 */
public class DefaultQueryParameterInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        RequestBody originBody = originalRequest.body();
        FormBody.Builder newFormBodyBuilder = new FormBody.Builder();
        boolean isCommParams = false;
        // Non-form bodies skip both copying and parameter adding, so they are sent as an empty
        // form.
        if (originBody instanceof FormBody) {
            FormBody oldFormBody = (FormBody) originBody;
            for (int i = 0; i < oldFormBody.size(); i++) {
                String name = oldFormBody.encodedName(i);
                if ("version".equalsIgnoreCase(name)) {
                    isCommParams = true;
                }
                newFormBodyBuilder.addEncoded(name, oldFormBody.encodedValue(i));
            }
            if (!isCommParams) {
                setParams(originalRequest, newFormBodyBuilder);
            }
        }
        Request request = originalRequest.newBuilder().post(newFormBodyBuilder.build()).build();
        return chain.proceed(request);
    }

    private void setParams(Request originalRequest, FormBody.Builder newFormBodyBuilder) {
        String host = originalRequest.url().host();
        String passportHost = "passport.appsite." + HttpConstants.BASE_HOST;
        HashMap<String, String> params = CommParamsUtil.getCommParamMap(WikiApplication.getContext(), new HashMap());
        // A null or empty map adds nothing; add() encodes each key and value, whereas the copied
        // fields were added already encoded.
        if (params != null && !params.isEmpty()) {
            Set<String> keySet = params.keySet();
            for (String key : keySet) {
                newFormBodyBuilder.add(key, params.get(key));
            }
        }

    }
}
