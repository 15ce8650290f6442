/*
 * Wraps the cloud SDK's product and device-registration calls for the device set-up flow in two
 * styles. fetchProductGuide and bindDevice report through an OnViewStateCallback as a ViewState.
 * The pairing-token and status fetches instead return Observables whose request starts only on
 * subscription. The house id given to setHouseId is the only shared state: fetchDeviceStatus reads
 * it and bindDevice writes it into the device, so it must be set before either runs. Two static
 * adapters turn an SDK WCloudHttpCallback into emitter events or ViewState callbacks.
 */
package com.lanmenex.smartlife.device.configuration;

import android.app.Application;

import com.lanmenex.smartlife.common.mvvm.model.BaseModel;
import com.lanmenex.smartlife.data.OnViewStateCallback;
import com.lanmenex.smartlife.data.ViewState;
import com.lanmenex.smartlife.sdk.device.WCloudDeviceRegistration;
import com.lanmenex.smartlife.sdk.device.entity.WCloudCreateDevice;
import com.lanmenex.smartlife.sdk.device.entity.WCloudDevice;
import com.lanmenex.smartlife.sdk.device.entity.WCloudDeviceStatus;
import com.lanmenex.smartlife.sdk.device.entity.WCloudParingToken;
import com.lanmenex.smartlife.sdk.network.WCloudHTTPError;
import com.lanmenex.smartlife.sdk.network.callback.WCloudHttpCallback;
import com.lanmenex.smartlife.sdk.product.WCloudProductManager;
import com.lanmenex.smartlife.sdk.product.entity.WCloudProductGuide;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * MVVM model of a device set-up, in the house it is made for.
 */
public class ConfigurationModel extends BaseModel {

    /**
     * Stays 0 until setHouseId is called, and is read when a request is issued rather than when
     * the model is built.
     */
    private int houseId;

    public ConfigurationModel(Application application) {
        super(application);
    }

    public void setHouseId(int houseId) {
        this.houseId = houseId;
    }

    public void fetchProductGuide(String productKey, OnViewStateCallback<List<WCloudProductGuide>> callback) {
        WCloudProductManager.initialize().fetchProductGuide(productKey, callbackOf(callback));
    }

    public Observable<WCloudParingToken> fetchDeviceParingToken(String productKey, String paringType, String domain) {
        // Observable.create runs this lambda once per subscription, so each subscriber triggers
        // its own new registration object and request.
        return Observable.create(emitter -> new WCloudDeviceRegistration()
                .fetchDeviceParingToken(productKey, paringType, domain, emitterOf(emitter)));
    }

    /** bearer: the pairing token the device registered with. */
    public Observable<WCloudDeviceStatus> fetchDeviceStatus(String deviceId, String productKey, String bearer) {
        return Observable.create(emitter -> new WCloudDeviceRegistration()
                .fetchDeviceStatus(houseId, deviceId, productKey, bearer, emitterOf(emitter)));
    }

    public void bindDevice(WCloudCreateDevice device, OnViewStateCallback<WCloudDevice> callback) {
        // Overwrites any house id the caller already set on this object with the model's own
        // value.
        device.setHouse_id(houseId);
        new WCloudDeviceRegistration().bindDevice(device, callbackOf(callback));
    }

    /**
     * On success it emits the one value and then completes, so each request yields a single item;
     * on failure it ends the stream with the WCloudHTTPError as the error.
     */
    private static <T> WCloudHttpCallback<T> emitterOf(ObservableEmitter<T> emitter) {
        return new WCloudHttpCallback<T>() {
            @Override
            public void httpSuccessCallback(T value) {
                emitter.onNext(value);
                emitter.onComplete();
            }

            @Override
            public void httpFailureCallback(WCloudHTTPError error) {
                emitter.onError(error);
            }
        };
    }

    private static <T> WCloudHttpCallback<T> callbackOf(OnViewStateCallback<T> callback) {
        return new WCloudHttpCallback<T>() {
            @Override
            public void httpSuccessCallback(T value) {
                callback.onCallback(ViewState.ofSuccess(value));
            }

            @Override
            public void httpFailureCallback(WCloudHTTPError error) {
                // Only the error's code and message reach the view; the error object itself goes
                // no further.
                callback.onCallback(ViewState.ofError(error.getErrorCode(), error.getErrorMsg()));
            }
        };
    }
}
