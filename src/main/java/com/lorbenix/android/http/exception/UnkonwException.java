package com.lorbenix.android.http.exception;

/**
 * Checked exception that JmErrorHandler.onError returns in place of a null input.
 */
public class UnkonwException extends Exception {
    public UnkonwException() {
        super();
    }


    public UnkonwException(String detailMessage) {
        super(detailMessage);
    }
}
