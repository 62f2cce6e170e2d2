package com.lorbenix.android.http.strategy;

import com.lorbenix.android.http.cache.ApiCache;
import com.lorbenix.android.http.exception.ApiException;
import com.lorbenix.android.http.mode.CacheResult;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * CacheMode.FIRST_REMOTE: the network value is stored and emitted. When the request fails (not
 * when the server answers with an error rs), the stored value is emitted instead, or the failure
 * when there is none.
 */
public class FirstRemoteStrategy implements ICacheStrategy<Object> {

    @Override
    public <T> Observable<CacheResult<T>> execute(final ApiCache cache, final String localCacheKey,
                                                  Observable<T> source, final Class<T> clazz) {
        final Func1<T, CacheResult<T>> toResult = new Func1<T, CacheResult<T>>() {
            @Override
            public CacheResult<T> call(T data) {
                return new CacheResult<T>(data);
            }
        };
        return source.doOnNext(new Action1<T>() {
            @Override
            public void call(T data) {
                if (data != null) {
                    cache.save(localCacheKey, data);
                }
            }
        }).map(toResult).onErrorResumeNext(new Func1<Throwable, Observable<CacheResult<T>>>() {
            @Override
            public Observable<CacheResult<T>> call(Throwable e) {
                if (e instanceof ApiException) {
                    return Observable.error(e);
                }
                return cache.load(localCacheKey, clazz).map(toResult)
                        .switchIfEmpty(Observable.<CacheResult<T>>error(e));
            }
        });
    }
}
