/*
 * Handles envelopes like BaseObserver, but as a plain Observer that keeps its own Disposable and
 * treats envelope code 0, not 200, as success. onNext stores the latest BaseResponse. onComplete
 * sends it to onSuccess with its data or to onFailure with its code and message. onError prefers a
 * stored envelope's code over the generic -1. No network check is made before subscribing.
 */
package com.lanmenex.smartlife.sdk.network;

import android.util.Log;

import com.lanmenex.smartlife.sdk.network.entity.BaseResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 订阅者
 */
public abstract class BaseObserver2<T> implements Observer<BaseResponse<T>> {

    private String TAG = "disposable";
    protected Disposable disposable;
    /**
     * Each onNext overwrites this field, so with several emissions only the last one is judged,
     * and onComplete needs at least one.
     */
    protected BaseResponse<T> mBaseResponse;

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(BaseResponse<T> result) {
        mBaseResponse = result;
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
        // 请求失败时可能尚未收到任何响应
        if (mBaseResponse != null) {
            // For example, if an envelope with code 401 arrived and then the stream failed, the
            // caller sees 401 and its message rather than -1.
            onFailure(new WCloudHTTPError(mBaseResponse.getCode(),mBaseResponse.getMsg()));
        } else {
            onFailure(new WCloudHTTPError(-1, e.getMessage()));
        }
        if (disposable != null && !disposable.isDisposed()) {
            Log.d(TAG, "" + e.getMessage());
            disposable.dispose();
        }
    }

    @Override
    public void onComplete() {
        // Code 0 is success here, so an envelope carrying 200 is reported through onFailure.
        if (mBaseResponse.getCode() == 0) {
            onSuccess(mBaseResponse.getData());
        } else {
            onFailure(new WCloudHTTPError(mBaseResponse.getCode(),mBaseResponse.getMsg()));
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public abstract void onSuccess(T t);

    public abstract void onFailure(WCloudHTTPError error);
}
