package com.lanmenex.smartlife.data.repository;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An Observer that keeps its subscription and disposes it when the stream ends.
 */
public abstract class SafeObserver<T> implements Observer<T> {

    private Disposable disposable;

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onComplete() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
