package com.lorbenix.android.http.cache;

/**
 * Holds shared cache constants: ages in seconds, 86400 (24 × 60 × 60) offline and 60 online, a 10
 * MiB size limit, and directory and preference-store names.
 */
public class CacheConfig {
    public static final int MAX_AGE_OFFLINE = 24 * 60 * 60;
    public static final int MAX_AGE_ONLINE = 60;
    public static final long CACHE_MAX_SIZE = 10 * 1024 * 1024;
    public static final String CACHE_HTTP_DIR = "http_cache";
    public static final String CACHE_DISK_DIR = "disk_cache";
    public static final String CACHE_SP_NAME = "sp_cache";
    public static final String COOKIE_SP_NAME = "cookie_cache";
}
