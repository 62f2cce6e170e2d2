package com.lorbenix.android.http.exception;

import com.lorbenix.android.http.mode.ApiResult;

/**
 * An error delivered to ApiSubscriber: the server's rs with its msg, or code 1000 for a network
 * or parse failure.
 */
public class ApiException extends RuntimeException {
    private final int code;

    public ApiException(Throwable cause, int code) {
        super(cause.getMessage(), cause);
        this.code = code;
    }

    public static boolean isSuccess(ApiResult<?> apiResult) {
        return apiResult != null && apiResult.getRs() == 1;
    }

    public int getCode() {
        return code;
    }
}
