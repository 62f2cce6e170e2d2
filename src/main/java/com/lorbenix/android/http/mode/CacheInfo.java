package com.lorbenix.android.http.mode;

/**
 * Cache settings of one apiCachePost call. A null key is made from the url and params, a null
 * mode is the client's mode, and a negative time (the default) never expires.
 */
public class CacheInfo {
    private String cacheKey;
    private long cacheTime = -1;
    private CacheMode cacheMode;

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    /**
     * In milliseconds.
     */
    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public void setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
    }
}
