/*
 * Wraps two cloud requests, the app upgrade check and the mesh address request, behind one manager
 * with no state of its own. Each method builds the request, subscribes it on RxJava's io scheduler
 * and passes the value or the WCloudHTTPError from BaseObserver straight to the caller's callback.
 */
package com.lanmenex.smartlife.sdk.common;

import com.lanmenex.smartlife.sdk.common.entity.WCloudUpgradeInfo;
import com.lanmenex.smartlife.sdk.device.entity.address.WCloudDevAddress;
import com.lanmenex.smartlife.sdk.network.BaseObserver;
import com.lanmenex.smartlife.sdk.network.NetworkManager;
import com.lanmenex.smartlife.sdk.network.WCloudHTTPError;
import com.lanmenex.smartlife.sdk.network.callback.WCloudHttpCallback;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用接口
 */
public class WCloudCommonManager {

    /**
     * 检测app是否需要升级
     *
     * @param callback 检测结果回调
     */
    public void checkAppUpgradeInfo(final WCloudHttpCallback<WCloudUpgradeInfo> callback) {
        Map<String, Object> params = new HashMap<>();
        // The only key sent is mobile_os, fixed at 1; callers cannot change it.
        params.put("mobile_os", 1);
        // No observeOn is applied, so this code does not move the callback onto the main thread.
        // The callback is used without a null check, so it must be non-null.
        NetworkManager.getInstance().getDefaultService().checkAppUpgradeInfo(params)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<WCloudUpgradeInfo>() {
                    @Override
                    public void onSuccess(WCloudUpgradeInfo object) {
                        callback.httpSuccessCallback(object);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });
    }

    /**
     * 获取mesh address
     *
     * @param type     类型
     * @param houseId  家庭ID
     * @param count    请求mesh address个数
     * @param callback 请求结果回调
     */
    public void getMeshAddress(int houseId, int type, int count, final WCloudHttpCallback<WCloudDevAddress> callback) {
        // Arguments reach the service in the order houseId, type, count, which is the order of
        // this method's parameters rather than of its doc.
        NetworkManager.getInstance().getDefaultService().getMeshAddress(houseId, type, count)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<WCloudDevAddress>() {
                    @Override
                    public void onSuccess(WCloudDevAddress object) {
                        callback.httpSuccessCallback(object);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });
    }
}
