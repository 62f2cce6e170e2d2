package com.lorbenix.android.http.mode;

/**
 * The value of an apiCachePost call, from the network or from the cache.
 */
public class CacheResult<T> {
    private final T cacheData;

    public CacheResult(T cacheData) {
        this.cacheData = cacheData;
    }

    public T getCacheData() {
        return cacheData;
    }
}
