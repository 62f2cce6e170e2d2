package com.lorbenix.android.http.exception;

/**
 * An error the library raises itself.
 */
public class JmException extends RuntimeException {
}
