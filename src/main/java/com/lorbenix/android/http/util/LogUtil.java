package com.lorbenix.android.http.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * Logging helpers under one fixed tag at info, debug and error levels; null or empty messages are
 * dropped rather than passed to android.util.Log.
 */
public class LogUtil {
    private static final String TAG = ">>>>>>>>>>>>>>>>>>";

    public static void i(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Log.i(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Log.e(TAG, msg);
        }
    }
}
