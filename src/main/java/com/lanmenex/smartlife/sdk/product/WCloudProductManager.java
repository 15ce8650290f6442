/*
 * Wraps the cloud service's product endpoints in callback-style methods. Each method builds its
 * request parameters, subscribes to the matching NetworkManager call on the RxJava IO scheduler,
 * and forwards the BaseObserver result to a WCloudHttpCallback as success or failure. Only the
 * product list is cached, in a static list shared by every instance and in preferences under the
 * key product_list, so it can answer from memory or disk before the network reply arrives. The
 * condition and action feature queries reuse fetchProductFeatures and pass on one part of its
 * result. The voice verify-code request needs the session's system settings to be loaded first,
 * because it sends their appId.
 */
package com.lanmenex.smartlife.sdk.product;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanmenex.smartlife.sdk.WCloudSessionManager;
import com.lanmenex.smartlife.sdk.common.entity.WCloudListInfo;
import com.lanmenex.smartlife.sdk.common.entity.WCloudVoiceSkillsConfigInfo;
import com.lanmenex.smartlife.sdk.network.BaseObserver;
import com.lanmenex.smartlife.sdk.network.NetworkManager;
import com.lanmenex.smartlife.sdk.network.WCloudHTTPError;
import com.lanmenex.smartlife.sdk.network.callback.WCloudHttpCallback;
import com.lanmenex.smartlife.sdk.network.entity.BaseResponse;
import com.lanmenex.smartlife.sdk.product.entity.WCloudArrayProductSimpleInfo;
import com.lanmenex.smartlife.sdk.product.entity.WCloudDeviceFeatureInfo;
import com.lanmenex.smartlife.sdk.product.entity.WCloudDeviceFeatureParentInfo;
import com.lanmenex.smartlife.sdk.product.entity.WCloudDevicePanelInfo;
import com.lanmenex.smartlife.sdk.product.entity.WCloudProductGuide;
import com.lanmenex.smartlife.sdk.product.entity.WCloudProductInfo;
import com.lanmenex.smartlife.sdk.product.entity.WCloudProductPanelExpInfo;
import com.lanmenex.smartlife.sdk.product.entity.WCloudSpeaker;
import com.lanmenex.smartlife.sdk.product.entity.WCloudSpeakerVerifyCode;
import com.lanmenex.smartlife.sdk.product.entity.WCloudSpec;
import com.lanmenex.smartlife.sdk.utils.PreferencesUtils;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 产品相关信息
 */
public class WCloudProductManager {
    /**
     * 设备所属产品列表，目前已经支持的产品列表,初次获取于网络，之后从缓存取
     */
    public static List<WCloudProductInfo> WCloudProductInfoList;

    /**
     * 创建实例
     */
    public static WCloudProductManager initialize() {
        // Every call builds a new instance, but the product list cache is a static field, so all
        // instances still read and write the same list.
        return new WCloudProductManager();
    }

    /**
     * 获取支持当前产品列表
     */
    public void fetchProductList(Context context, String type, String timestamp, final WCloudHttpCallback<List<WCloudProductInfo>> callback) {
        // 如果未初始化callback，则直接返回
        if (callback == null) {
            // With no callback there is nobody to deliver to, so neither the cache nor the network
            // is touched.
            return;
        }

        // 1. 先读取内存中的
        if (WCloudProductInfoList != null && WCloudProductInfoList.size() > 0) {
            // On a memory hit the caller gets the list at once, yet the network refresh below
            // still runs, so the callback can fire twice: first with the stored list, then with
            // the fresh one.
            callback.httpSuccessCallback(WCloudProductInfoList);
        } else {
            // 2. 读缓存中的产品列表
            if (!TextUtils.isEmpty(PreferencesUtils.getString(context, "product_list"))) {
                // The stored JSON is read from preferences a second time here and turned back into
                // a typed list through the Gson TypeToken; parsing is only tried when the string
                // is non-empty.
                List<WCloudProductInfo> cacheProductInfoList = new Gson().fromJson(PreferencesUtils.getString(context, "product_list"), new TypeToken<List<WCloudProductInfo>>() {}.getType());
                // A stored empty array parses to an empty list and is skipped. For example, if the
                // server once returned an empty list, memory holds size 0 and preferences hold
                // "[]", so later calls deliver nothing until the network answers.
                if (cacheProductInfoList != null && cacheProductInfoList.size() > 0) {
                    callback.httpSuccessCallback(cacheProductInfoList);
                }
            }
        }

        // 3. 尝试收集最新的产品列表
        NetworkManager.getInstance().getDefaultService().fetchProductList().subscribeOn(Schedulers.io()).subscribe(new BaseObserver<WCloudListInfo<WCloudProductInfo>>(){

            @Override
            public void onSuccess(WCloudListInfo<WCloudProductInfo> productInfoList) {
                // A missing body or list becomes a DATA_ERROR failure; this can follow an earlier
                // success delivered from memory or preferences, so callers must handle a failure
                // after data.
                if (productInfoList != null && productInfoList.getList() != null) {
                    // The network reply replaces the shared static list even when it is empty, and
                    // it is written back to preferences so a later cold start can use it.
                    WCloudProductInfoList = productInfoList.getList();
                    // 更新缓存
                    PreferencesUtils.putString(context, "product_list", new Gson().toJson(WCloudProductInfoList));
                    callback.httpSuccessCallback(WCloudProductInfoList);
                } else {
                    callback.httpFailureCallback(new WCloudHTTPError(WCloudHTTPError.ErrorType.DATA_ERROR.getErrorCode(), WCloudHTTPError.ErrorType.DATA_ERROR.getErrorMsg()));
                }
            }

            @Override
            public void onFailure(WCloudHTTPError errorMsg) {
                // Transport and server errors arrive from BaseObserver already as WCloudHTTPError
                // and are passed on unchanged.
                callback.httpFailureCallback(errorMsg);
            }
        });
    }

    public void fetchProductGuide(String productKey, final WCloudHttpCallback<List<WCloudProductGuide>> callback){
        // 如果未初始化callback，则直接返回
        if (callback == null) {
            return;
        }

        // The guide endpoint takes a parameter map, but no entries are added, so only the product
        // key in the call selects the guide.
        HashMap<String, Object> params = new HashMap<>();
        NetworkManager.getInstance().getDefaultService().fetchProductGuide(productKey, params).subscribeOn(Schedulers.io()).subscribe(new BaseObserver<WCloudListInfo<WCloudProductGuide>>(){

            @Override
            public void onSuccess(WCloudListInfo<WCloudProductGuide> guideList) {
                // A missing list reaches the caller as a new, mutable empty ArrayList rather than
                // null.
                callback.httpSuccessCallback(guideList.getList() == null ? new ArrayList<>() : guideList.getList());
            }

            @Override
            public void onFailure(WCloudHTTPError errorMsg) {
                callback.httpFailureCallback(errorMsg);
            }
        });
    }

    /**
     * 查询面板更新信息
     * @param callback                  查询回调
     */
    public void fetchProductUIVersion(String productKey, final WCloudHttpCallback<WCloudDevicePanelInfo> callback) {
        // 如果未初始化callback，则直接返回
        if (callback == null) {
            return;
        }

        // An empty or null product key fails at once with code -1 on the calling thread, and no
        // request is made.
        if (TextUtils.isEmpty(productKey)) {
            callback.httpFailureCallback(new WCloudHTTPError(-1, "参数为空"));
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("product_key", productKey);
        params.put("mobile_os", 1);
        // onErrorReturnItem swaps any upstream error for an empty BaseResponse, so the observer
        // receives that item instead of an RxJava error; how BaseObserver treats the empty
        // response decides which callback runs. subscribeOn only moves the subscription to the IO
        // scheduler, and nothing here switches callbacks back to the main thread.
        NetworkManager.getInstance().getDefaultService().fetchProductUIVersion(params).onErrorReturnItem(new BaseResponse<>()).subscribeOn(Schedulers.io()).subscribe(new BaseObserver<WCloudDevicePanelInfo>() {
            @Override
            public void onSuccess(WCloudDevicePanelInfo productUIDownloadInfo) {
                callback.httpSuccessCallback(productUIDownloadInfo);
            }

            @Override
            public void onFailure(WCloudHTTPError errorMsg) {
                callback.httpFailureCallback(errorMsg);
            }
        });
    }

    /**
     * 获取产品的触发条件和执行任务
     *
     * @param deviceType      设备类型
     * @param featureCallback 回调
     */
    public void fetchProductFeatures(String deviceType, final WCloudHttpCallback<WCloudDeviceFeatureParentInfo> featureCallback) {

        if (featureCallback == null) {
            return;
        }

        // The whole feature set for the device type is fetched here; the condition and action
        // variants below call this method and keep only one half of it.
        NetworkManager.getInstance().getDefaultService().getProductFeatures(deviceType).subscribeOn(Schedulers.io()).subscribe(new BaseObserver<WCloudDeviceFeatureParentInfo>() {
            @Override
            public void onSuccess(WCloudDeviceFeatureParentInfo data) {
                featureCallback.httpSuccessCallback(data);
            }

            @Override
            public void onFailure(WCloudHTTPError errorMsg) {
                featureCallback.httpFailureCallback(errorMsg);
            }
        });
    }

    /**
     * 获取产品的触发条件
     */
    public void fetchProductConditionFeatures(String deviceType, final WCloudHttpCallback<List<WCloudDeviceFeatureInfo>> jsonCallback) {
        if (jsonCallback == null) {
            return;
        }

        fetchProductFeatures(deviceType, new WCloudHttpCallback<WCloudDeviceFeatureParentInfo>() {
            @Override
            public void httpSuccessCallback(WCloudDeviceFeatureParentInfo featureParentInfo) {
                if (featureParentInfo != null) {
                    // Only the trigger list is passed on. If the feature data is null, neither
                    // success nor failure reaches jsonCallback.
                    jsonCallback.httpSuccessCallback(featureParentInfo.getTrigger());
                }
            }

            @Override
            public void httpFailureCallback(WCloudHTTPError errorMsg) {
                jsonCallback.httpFailureCallback(errorMsg);
            }
        });
    }

    /**
     * 获取产品的执行任务
     */
    public void fetchProductActionFeatures(String deviceType, final WCloudHttpCallback<List<WCloudDeviceFeatureInfo>> jsonCallback) {
        if (jsonCallback == null) {
            return;
        }

        fetchProductFeatures(deviceType, new WCloudHttpCallback<WCloudDeviceFeatureParentInfo>() {
            @Override
            public void httpSuccessCallback(WCloudDeviceFeatureParentInfo featureParentInfo) {
                if (featureParentInfo != null) {
                    // Same flow as the condition query, but the implement list is handed over
                    // instead, with the same silent outcome on null data.
                    jsonCallback.httpSuccessCallback(featureParentInfo.getImplement());
                }
            }

            @Override
            public void httpFailureCallback(WCloudHTTPError errorMsg) {
                jsonCallback.httpFailureCallback(errorMsg);
            }
        });
    }

    public void fetchProductSpec(String productKey, final WCloudHttpCallback<List<WCloudSpec>> callback) {

        NetworkManager.getInstance().getDefaultService().fetchProductSpec(productKey).subscribeOn(Schedulers.io()).subscribe(new BaseObserver<WCloudListInfo<WCloudSpec>>() {
            @Override
            public void onSuccess(WCloudListInfo<WCloudSpec> list) {
                // A missing list becomes Collections.emptyList(), which is immutable, unlike the
                // ArrayList returned by fetchProductGuide, so callers must copy it before adding
                // items.
                callback.httpSuccessCallback(list.getList() == null ? Collections.emptyList() : list.getList());
            }

            @Override
            public void onFailure(WCloudHTTPError errorMsg) {
                callback.httpFailureCallback(errorMsg);
            }
        });
    }

    public void fetchInfoByProductKey(String productKey, final WCloudHttpCallback<WCloudArrayProductSimpleInfo> callback){

        NetworkManager.getInstance().getDefaultService().fetchInfoByProductKey(productKey).subscribeOn(Schedulers.io()).subscribe(new BaseObserver<WCloudArrayProductSimpleInfo>() {
            @Override
            public void onSuccess(WCloudArrayProductSimpleInfo list) {
                // The result is forwarded as is, with no null check or conversion.
                callback.httpSuccessCallback(list);
            }

            @Override
            public void onFailure(WCloudHTTPError errorMsg) {
                callback.httpFailureCallback(errorMsg);
            }
        });
    }

    public void fetchVoiceSkills(String group, final WCloudHttpCallback<List<WCloudVoiceSkillsConfigInfo>> callback){

        NetworkManager.getInstance().getDefaultService().fetchVoiceSkills(group).subscribeOn(Schedulers.io()).subscribe(new BaseObserver<WCloudListInfo<WCloudVoiceSkillsConfigInfo>>() {
            @Override
            public void onSuccess(WCloudListInfo<WCloudVoiceSkillsConfigInfo> list) {
                // Unlike the spec and guide queries, a missing list is reported as failure code -2
                // rather than as an empty list.
                if (list == null || list.getList() == null) {
                    callback.httpFailureCallback(new WCloudHTTPError(-2, "data error"));
                } else {
                    callback.httpSuccessCallback(list.getList());
                }
            }

            @Override
            public void onFailure(WCloudHTTPError errorMsg) {
                callback.httpFailureCallback(errorMsg);
            }
        });
    }

    public void panelExperience(String shareCode, final WCloudHttpCallback<WCloudProductPanelExpInfo> callback){
        Map<String,Object> params = new HashMap<>();
        // The share code goes into the body unchanged, null included.
        params.put("share_code",shareCode);
        NetworkManager.getInstance().getDefaultService().panelExperience(params).subscribeOn(Schedulers.io()).subscribe(new BaseObserver<WCloudProductPanelExpInfo>() {
            @Override
            public void onSuccess(WCloudProductPanelExpInfo panelExpInfo) {
                callback.httpSuccessCallback(panelExpInfo);
            }

            @Override
            public void onFailure(WCloudHTTPError errorMsg) {
                callback.httpFailureCallback(errorMsg);
            }
        });
    }

    // 获取 语音接入指引
    public static void fetchVoiceGuide(String speaker,final WCloudHttpCallback<WCloudSpeaker> callback){
        HashMap<String,Object> params = new HashMap<>();
        // A null speaker is sent as an empty string, so the parameter is always present in the
        // request.
        params.put("speaker", speaker == null ? "" : speaker);

        NetworkManager.getInstance().getDefaultService().fetchVoiceGuide(params).subscribeOn(Schedulers.io()).subscribe(new BaseObserver<WCloudSpeaker>() {
            @Override
            public void onSuccess(WCloudSpeaker panelExpInfo) {
                callback.httpSuccessCallback(panelExpInfo);
            }

            @Override
            public void onFailure(WCloudHTTPError errorMsg) {
                callback.httpFailureCallback(errorMsg);
            }
        });
    }

    // 获取 语音接入验证码
    public static void voiceCreateVerifyCode(String platform,final WCloudHttpCallback<WCloudSpeakerVerifyCode> callback){
        // Without loaded system settings there is no appId to send, so the request fails at once
        // with code -1 on the calling thread.
        if (WCloudSessionManager.sharedInstance().systemSettings == null) {
            callback.httpFailureCallback(new WCloudHTTPError(-1, "data error"));
            return;
        }
        HashMap<String,Object> params = new HashMap<>();
        params.put("platform", platform == null ? "" : platform);
        // The appId comes from the session singleton's settings and is read again after the null
        // check above.
        params.put("appId", WCloudSessionManager.sharedInstance().systemSettings.appId);

        NetworkManager.getInstance().getDefaultService().voiceCreateVerifyCode(params).subscribeOn(Schedulers.io()).subscribe(new BaseObserver<WCloudSpeakerVerifyCode>() {
            @Override
            public void onSuccess(WCloudSpeakerVerifyCode panelExpInfo) {
                callback.httpSuccessCallback(panelExpInfo);
            }

            @Override
            public void onFailure(WCloudHTTPError errorMsg) {
                callback.httpFailureCallback(errorMsg);
            }
        });
    }

}
