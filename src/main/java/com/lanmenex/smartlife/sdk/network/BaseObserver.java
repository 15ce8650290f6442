/*
 * Turns a stream of BaseResponse envelopes into two callbacks: onSuccess with the unwrapped data
 * and onFailure with a WCloudHTTPError. onNext only stores the envelope, and onComplete decides
 * the outcome from its code, where 200 means success. onError maps transport errors, and a failed
 * connectivity check in onStart reports failure before any request is made. Every terminal path
 * disposes the subscription.
 */
package com.lanmenex.smartlife.sdk.network;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.lanmenex.smartlife.sdk.WCloudSessionManager;
import com.lanmenex.smartlife.sdk.network.entity.BaseResponse;
import com.lanmenex.smartlife.sdk.utils.LogUtil;

import io.reactivex.Observer;
import io.reactivex.observers.DisposableObserver;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.List;

/**
 * 订阅者
 */
public abstract class BaseObserver<T> extends DisposableObserver<BaseResponse<T>> {

    private String TAG = "disposable";
    /**
     * Last envelope seen. It stays null until onNext runs, and onComplete then treats the stream
     * as having nothing to report.
     */
    protected BaseResponse<T> mBaseResponse;

    public BaseObserver() {
    }

    @Override
    protected void onStart() {
        // onStart runs once when the subscription is set up. With no network it reports
        // NETWORK_UNAVAILABLE and calls onComplete, which finds no envelope and disposes at once.
        if (!NetworkUtil.isNetworkAvailable(WCloudSessionManager.sharedInstance().getApplication())) {
            onFailure(new WCloudHTTPError(WCloudHTTPError.ErrorType.NETWORK_UNAVAILABLE.getErrorCode(), WCloudHTTPError.ErrorType.NETWORK_UNAVAILABLE.getErrorMsg()));
            onComplete();
        }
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
        LogUtil.d(e.getClass().getSimpleName(), e);
        WCloudHTTPError httpError;
        // A timeout keeps its exception message under the NETWORK_TIMEOUT code. An HTTP error
        // carries its status, so a 404 response becomes code 404. Anything else gets code -1.
        if (e instanceof SocketTimeoutException) {
            httpError = new WCloudHTTPError(WCloudHTTPError.ErrorType.NETWORK_TIMEOUT.getErrorCode(), e.getMessage());
        } else if (e instanceof HttpException) {
            HttpException error = (HttpException) e;
            httpError = new WCloudHTTPError(error.code(), error.message());
        } else {
            httpError = new WCloudHTTPError(-1, e.getMessage());
        }

        onFailure(httpError);
        dispose();
    }

    @Override
    public void onComplete() {
        if (null != mBaseResponse) {
            // Success means 200 in the envelope's own code field. Any other value goes to
            // onFailure with the envelope's code and message, even when the HTTP status was 200.
            if (mBaseResponse.getCode() == 200) {
                onSuccess(mBaseResponse.getData());
            } else {
                onFailure(new WCloudHTTPError(mBaseResponse.getCode(), mBaseResponse.getMsg()));
            }
        }
        dispose();
    }

    public abstract void onSuccess(T t);

    public abstract void onFailure(WCloudHTTPError error);
}
