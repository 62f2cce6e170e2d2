package com.lorbenix.android.http.strategy;

import com.lorbenix.android.http.cache.ApiCache;
import com.lorbenix.android.http.mode.CacheResult;

import rx.Observable;

/**
 * Contract for turning a source Observable into CacheResult emissions, given an ApiCache, a cache
 * key and the payload class.
 */
public interface ICacheStrategy<T> {
    <T> Observable<CacheResult<T>> execute(
            ApiCache cache, String localCacheKey, Observable<T> source, Class<T> clazz);
}
