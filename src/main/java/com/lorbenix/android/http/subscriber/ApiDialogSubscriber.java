package com.lorbenix.android.http.subscriber;

import com.lorbenix.android.http.exception.ApiException;

import rx.Subscriber;

/**
 * RxJava subscriber that ties a progress dialog to one request: it is shown in onStart and
 * dismissed on completion or error, and each value goes to _onNext. Errors that are not already
 * ApiException are wrapped with code 1000 before reaching _onError, so subclasses handle a single
 * error type.
 */
public abstract class ApiDialogSubscriber<T> extends Subscriber<T> {

    @Override
    public void onStart() {
        super.onStart();
        _showDialog();
    }

    @Override
    public void onCompleted() {
        _dismissDialog();
    }

    @Override
    public void onNext(T t) {
        _onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        _dismissDialog();
        if (e instanceof ApiException) {
            _onError((ApiException) e);
        } else {
            _onError(new ApiException(e, 1000));
        }
    }

    public abstract void _dismissDialog();

    public abstract void _onNext(T t);

    public abstract void _onError(ApiException apiException);

    public abstract void _showDialog();
}
