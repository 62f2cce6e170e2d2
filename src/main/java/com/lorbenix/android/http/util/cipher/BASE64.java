package com.lorbenix.android.http.util.cipher;

import android.util.Base64;

/**
 * Thin wrappers over android.util.Base64 with the DEFAULT flag, so encoding uses the standard
 * alphabet with = padding and wraps output into newline-terminated lines.
 */
public class BASE64 {
    public static byte[] encode(byte[] bytes) {
        return Base64.encode(bytes, Base64.DEFAULT);
    }

    public static String encodeToString(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    public static byte[] decode(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }

    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

}
