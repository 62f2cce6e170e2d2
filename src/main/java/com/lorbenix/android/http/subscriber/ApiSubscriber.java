package com.lorbenix.android.http.subscriber;

import android.content.Context;

import com.lorbenix.android.http.exception.ApiException;
import com.lorbenix.android.http.util.LogUtil;

import rx.Subscriber;

/**
 * Hands every error to _onError as an ApiException: the server's own (its code is the rs) as it
 * is, any other with code 1000.
 */
public abstract class ApiSubscriber<T> extends Subscriber<T> {

    public ApiSubscriber(Context context) {
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof ApiException) {
            _onError((ApiException) e);
        } else {
            LogUtil.e("request failed: " + e);
            _onError(new ApiException(e, 1000));
        }
    }

    public abstract void _onError(ApiException e);
}
