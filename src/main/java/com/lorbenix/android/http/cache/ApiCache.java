package com.lorbenix.android.http.cache;

import android.content.Context;

import com.google.gson.JsonElement;
import com.lorbenix.android.http.util.GsonUtil;

import rx.Observable;
import rx.functions.Func0;

/**
 * Stores values as JSON with the time they were stored. A value older than cacheTime (ms) is
 * expired; a negative cacheTime never expires.
 */
public class ApiCache {
    private final ICache cache;
    private final long cacheTime;

    public ApiCache(Context context, long cacheTime) {
        this.cache = new SpCache(context);
        this.cacheTime = cacheTime;
    }

    public void save(String key, Object value) {
        Entry entry = new Entry();
        entry.time = System.currentTimeMillis();
        entry.data = GsonUtil.INSTANCE().toJsonTree(value);
        cache.put(key, GsonUtil.INSTANCE().toJson(entry));
    }

    /**
     * Emits the unexpired value stored under key, or nothing.
     */
    public <T> Observable<T> load(final String key, final Class<T> clazz) {
        return Observable.defer(new Func0<Observable<T>>() {
            @Override
            public Observable<T> call() {
                Object stored = cache.get(key);
                if (stored == null) {
                    return Observable.empty();
                }
                Entry entry = GsonUtil.INSTANCE().fromJson((String) stored, Entry.class);
                if (cacheTime >= 0 && System.currentTimeMillis() - entry.time > cacheTime) {
                    cache.remove(key);
                    return Observable.empty();
                }
                return Observable.just(GsonUtil.INSTANCE().fromJson(entry.data, clazz));
            }
        });
    }

    private static class Entry {
        long time;
        JsonElement data;
    }
}
