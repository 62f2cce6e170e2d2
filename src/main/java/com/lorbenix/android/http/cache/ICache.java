package com.lorbenix.android.http.cache;

/**
 * Key-value cache contract with single-key get, put, remove and contains, plus clear for
 * everything.
 */
public interface ICache {
    Object get(String key);

    void put(String key, Object value);

    void remove(String key);

    void clear();

    boolean contains(String key);
}
