package com.lorbenix.android.http.util;

import com.google.gson.Gson;

/**
 * Lazily builds one shared Gson with the holder idiom: GsonHolder is loaded, creating it, on the
 * first INSTANCE() call.
 */
public class GsonUtil {
    private GsonUtil() {
    }

    public static Gson INSTANCE() {
        return GsonHolder.INSTANCE;
    }

    private static class GsonHolder {
        private static Gson INSTANCE = new Gson();
    }

}
