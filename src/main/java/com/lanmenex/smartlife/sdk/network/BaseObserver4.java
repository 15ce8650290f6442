/*
 * Passes every emitted value straight to onSuccess as it arrives, with no envelope or code check.
 * It then calls onFail on error or onResComplete on completion, and disposes after either terminal
 * event.
 */
package com.lanmenex.smartlife.sdk.network;

import io.reactivex.observers.DisposableObserver;

public abstract class BaseObserver4<T> extends DisposableObserver<T> {
    private String TAG = "disposable";
    protected T mBaseResponse;

    @Override
    public void onNext(T t) {
        mBaseResponse = t;
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        //回调错误
        onFail(e);
        dispose();
    }

    @Override
    public void onComplete() {

        onResComplete();
        dispose();
    }

    /**
     * 成功的回调
     */
    public abstract void onSuccess(T t);

    /**
     * 失败回调
     */
    public abstract void onFail(Throwable e);

    /**
     * 完成回调
     */
    public abstract void onResComplete();
}
