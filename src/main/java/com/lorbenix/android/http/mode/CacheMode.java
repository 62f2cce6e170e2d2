package com.lorbenix.android.http.mode;

import com.lorbenix.android.http.strategy.FirstRemoteStrategy;
import com.lorbenix.android.http.strategy.ICacheStrategy;

/**
 * How apiCachePost combines the network and the local cache.
 */
public enum CacheMode {
    /**
     * The network first; its value is stored. When the network fails, the stored value, while
     * unexpired, is served instead.
     */
    FIRST_REMOTE(new FirstRemoteStrategy());

    private final ICacheStrategy<?> strategy;

    CacheMode(ICacheStrategy<?> strategy) {
        this.strategy = strategy;
    }

    public ICacheStrategy<?> getStrategy() {
        return strategy;
    }
}
