/*
 * Turns each emitted item straight into onSuccess, with no envelope check. Failures are mapped
 * into one WCloudHTTPError for onFailure. The observer disposes itself after an error or after
 * completion, so a subclass only implements the two callbacks.
 */
package com.lanmenex.smartlife.sdk.network;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import java.net.SocketTimeoutException;

import io.reactivex.observers.DisposableObserver;

/**
 * For answers that come without the envelope: each item goes straight to onSuccess, and errors are
 * mapped as in BaseObserver.
 */
public abstract class BaseObserver3<T> extends DisposableObserver<T> {

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        // A timeout becomes -1003 with the exception's message, and an HTTP failure keeps its
        // status code and reason phrase. Anything else falls to -1, a code outside ErrorType.
        if (e instanceof SocketTimeoutException) {
            onFailure(new WCloudHTTPError(WCloudHTTPError.ErrorType.NETWORK_TIMEOUT.getErrorCode(), e.getMessage()));
        } else if (e instanceof HttpException) {
            onFailure(new WCloudHTTPError(((HttpException) e).code(), ((HttpException) e).message()));
        } else {
            onFailure(new WCloudHTTPError(-1, e.getMessage()));
        }
        // Disposing here releases the upstream subscription once the stream has ended in error.
        dispose();
    }

    @Override
    public void onComplete() {
        dispose();
    }

    public abstract void onSuccess(T t);

    public abstract void onFailure(WCloudHTTPError error);
}
