package com.lorbenix.android.http.subscriber;

import com.lorbenix.android.http.exception.ApiException;
import com.lorbenix.android.http.mode.ApiResult;

import rx.functions.Func1;

/**
 * Rx mapping step that unwraps an ApiResult to its payload, throwing ApiException with the
 * response's message and rs code when ApiException.isSuccess rejects it.
 */
public class ApiResult2TFunc<T> implements Func1<ApiResult<T>, T> {
    public ApiResult2TFunc() {
    }

    @Override
    public T call(ApiResult<T> response) {
        if (!ApiException.isSuccess(response)) {
            throw new ApiException(new Throwable(response.getMsg()), response.getRs());
        }
        return response.getData();
    }
}
