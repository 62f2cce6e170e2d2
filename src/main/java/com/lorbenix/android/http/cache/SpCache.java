package com.lorbenix.android.http.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * An ICache on the process-wide shared preferences file CacheConfig.CACHE_SP_NAME; values are
 * kept as strings.
 */
public class SpCache implements ICache {
    private final SharedPreferences sp;

    public SpCache(Context context) {
        sp = context.getSharedPreferences(CacheConfig.CACHE_SP_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public Object get(String key) {
        return sp.getString(key, null);
    }

    @Override
    public void put(String key, Object value) {
        sp.edit().putString(key, String.valueOf(value)).apply();
    }

    @Override
    public void remove(String key) {
        sp.edit().remove(key).apply();
    }

    @Override
    public void clear() {
        sp.edit().clear().apply();
    }

    @Override
    public boolean contains(String key) {
        return sp.contains(key);
    }
}
