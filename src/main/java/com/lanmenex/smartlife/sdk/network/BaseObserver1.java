/*
 * Observes a WCloudOSSConfig directly instead of a BaseResponse envelope, storing the emitted
 * value in onNext and deciding the outcome in onComplete. A statusCode of 200 calls onSuccess with
 * the whole config, and anything else calls onFailure with that code and message. Errors always
 * map to code -1. The Disposable captured in onSubscribe is disposed after either terminal event.
 */
package com.lanmenex.smartlife.sdk.network;

import android.util.Log;

import com.lanmenex.smartlife.sdk.login.WCloudOSSConfig;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 订阅者
 */
public abstract class BaseObserver1 implements Observer<WCloudOSSConfig> {

    private String TAG = "disposable";
    protected Disposable disposable;
    /**
     * Set by onNext. onComplete reads it without a null check, so the source must emit a config
     * before completing.
     */
    protected WCloudOSSConfig ossConfig;

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(WCloudOSSConfig result) {
        ossConfig = result;
    }

    private boolean isTypeOfList(Type type) {
        return ParameterizedType.class.isAssignableFrom(type.getClass())
                && ((ParameterizedType) type).getRawType() == List.class;
    }

    /**
     * 获得泛型对象的实际类型
     *
     * @param observer 观察者
     */
    private <T> Type getTypeFromInterface(final Observer<T> observer) {
        try {
            Type type = null;
            Type[] interfaces = observer.getClass().getGenericInterfaces();
            if (interfaces.length == 0) {
                type = observer.getClass().getGenericSuperclass();
            } else {
                type = observer.getClass().getGenericInterfaces()[0];
            }
            if (type == null) {
                return null;
            }

            if (ParameterizedType.class.isAssignableFrom(type.getClass())) {
                Type fType = ((ParameterizedType) type).getActualTypeArguments()[0];

                return fType;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onError(Throwable e) {
        // No distinction by exception type: timeouts and HTTP errors alike become code -1 with the
        // exception message, which may be null.
        onFailure(new WCloudHTTPError(-1, e.getMessage()));
        if (disposable != null && !disposable.isDisposed()) {
            Log.d(TAG, "" + e.getMessage());
            disposable.dispose();
        }
    }

    @Override
    public void onComplete() {
        if (ossConfig.getStatusCode() == 200) {
            onSuccess(ossConfig);
        } else {
            onFailure(new WCloudHTTPError(ossConfig.getStatusCode(),ossConfig.getMsg()));
        }
        // Disposing is guarded because onSubscribe may not have run, or the disposable may already
        // be disposed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public abstract void onSuccess(WCloudOSSConfig wCloudOSSConfig);

    public abstract void onFailure(WCloudHTTPError error);
}
