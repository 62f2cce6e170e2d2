package com.lorbenix.android.http.api;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorbenix.android.http.cache.ApiCache;
import com.lorbenix.android.http.mode.ApiResult;
import com.lorbenix.android.http.mode.CacheInfo;
import com.lorbenix.android.http.mode.CacheMode;
import com.lorbenix.android.http.mode.CacheResult;
import com.lorbenix.android.http.subscriber.ApiResult2TFunc;
import com.lorbenix.android.http.subscriber.SchedulersCompat;
import com.lorbenix.android.http.util.GsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;
import rx.Observable;
import rx.functions.Func1;

/**
 * Form-encoded POSTs to absolute URLs (the base URL only satisfies Retrofit), delivered on the
 * main thread. post parses the whole reply; apiPost unwraps the ApiResult envelope, a non-success
 * rs arriving as an ApiException with that code; apiCachePost does the same through the cache
 * strategy of its CacheMode.
 */
public class LorbenixApi {

    private final Context context;
    private final CacheMode cacheMode;
    private final ApiService apiService;

    private LorbenixApi(Builder builder) {
        context = builder.context;
        cacheMode = builder.cacheMode;
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        for (Interceptor interceptor : builder.interceptors) {
            clientBuilder.addInterceptor(interceptor);
        }
        apiService = new Retrofit.Builder()
                .baseUrl(builder.baseUrl)
                .client(clientBuilder.build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public <T> Observable<T> post(String url, Map<String, String> params, Class<T> clazz) {
        return this.<T>call(url, params, clazz).compose(SchedulersCompat.<T>applyIoSchedulers());
    }

    public <T> Observable<T> apiPost(String url, Map<String, String> params, Class<T> clazz) {
        return apiCall(url, params, clazz).compose(SchedulersCompat.<T>applyIoSchedulers());
    }

    public <T> Observable<CacheResult<T>> apiCachePost(CacheInfo cacheInfo, String url, Map<String, String> params,
                                                       Class<T> clazz) {
        CacheMode mode = cacheInfo.getCacheMode() != null ? cacheInfo.getCacheMode() : cacheMode;
        String key = cacheInfo.getCacheKey() != null ? cacheInfo.getCacheKey()
                : url + new TreeMap<String, String>(withoutNulls(params));
        return mode.getStrategy()
                .execute(new ApiCache(context, cacheInfo.getCacheTime()), key, apiCall(url, params, clazz), clazz)
                .compose(SchedulersCompat.<CacheResult<T>>applyIoSchedulers());
    }

    private <T> Observable<T> apiCall(String url, Map<String, String> params, Class<T> clazz) {
        Type type = TypeToken.getParameterized(ApiResult.class, clazz).getType();
        return this.<ApiResult<T>>call(url, params, type).map(new ApiResult2TFunc<T>());
    }

    private <R> Observable<R> call(String url, Map<String, String> params, final Type type) {
        return apiService.post(url, withoutNulls(params)).map(new Func1<ResponseBody, R>() {
            @Override
            public R call(ResponseBody body) {
                try {
                    return GsonUtil.INSTANCE().fromJson(body.charStream(), type);
                } finally {
                    body.close();
                }
            }
        });
    }

    /**
     * OkHttp refuses null form values; such fields are left out.
     */
    private static Map<String, String> withoutNulls(Map<String, String> params) {
        Map<String, String> fields = new HashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                fields.put(entry.getKey(), entry.getValue());
            }
        }
        return fields;
    }

    interface ApiService {
        @FormUrlEncoded
        @POST
        Observable<ResponseBody> post(@Url String url, @FieldMap Map<String, String> fields);
    }

    public static class Builder {
        private final Context context;
        private String baseUrl;
        private CacheMode cacheMode = CacheMode.FIRST_REMOTE;
        private final List<Interceptor> interceptors = new ArrayList<>();

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder cacheMode(CacheMode cacheMode) {
            this.cacheMode = cacheMode;
            return this;
        }

        /**
         * An application interceptor; they run in the order they are added.
         */
        public Builder interceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public LorbenixApi build() {
            return new LorbenixApi(this);
        }
    }
}
