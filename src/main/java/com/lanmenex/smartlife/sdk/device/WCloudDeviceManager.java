/*
 * Keeps an in-memory map of devices and forwards several device data requests to the message
 * service. A shared instance is created lazily by sharedInstance. The map is either handed over
 * whole by configMutableDevices or created on the first addDevice, and getDevices, getDevice and
 * removeDevice all work on whichever map is current at the time of the call. When no map exists,
 * getDevices and getDevice return null and removeDevice does nothing. Each network method
 * subscribes on RxJava's io scheduler and relays the result or the WCloudHTTPError to its
 * callback. Several of them are static and need no instance.
 */
package com.lanmenex.smartlife.sdk.device;

import android.text.TextUtils;

import com.lanmenex.smartlife.sdk.common.entity.WCloudListInfo;
import com.lanmenex.smartlife.sdk.device.entity.WCloudDevice;
import com.lanmenex.smartlife.sdk.device.entity.WCloudDeviceProperty;
import com.lanmenex.smartlife.sdk.device.entity.WCloudDeviceRequestInfo;
import com.lanmenex.smartlife.sdk.network.BaseObserver;
import com.lanmenex.smartlife.sdk.network.NetworkManager;
import com.lanmenex.smartlife.sdk.network.WCloudHTTPError;
import com.lanmenex.smartlife.sdk.network.callback.WCloudHttpCallback;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 设备管理
 */
public class WCloudDeviceManager {
    /**
     * Set on the first sharedInstance call. The class keeps its implicit public constructor, so
     * other instances can still be created directly.
     */
    private static WCloudDeviceManager wCloudDeviceManager;

    public static WCloudDeviceManager sharedInstance() {
        // Only the first call creates the manager; every later call returns that same object.
        if (wCloudDeviceManager == null) {
            wCloudDeviceManager = new WCloudDeviceManager();
        }
        return wCloudDeviceManager;
    }

    /**
     * 获取设备的属性值
     *
     * @param devices              设备
     * @param callback 回调函数
     */
    public void fetchDevicesPropertyStatus(final List<WCloudDeviceRequestInfo> devices,
                                           final WCloudHttpCallback<WCloudListInfo<WCloudDeviceProperty>> callback) {
        // Returns without calling back at all when the callback is null or the list is null or
        // empty, so the caller gets no notice in those cases.
        if (callback == null || devices == null || devices.size() == 0) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // The whole request list is sent under the single key "list".
        params.put("list", devices);
        // Uses the message service, not the default service used by the other managers.
        NetworkManager.getInstance().getMessageService().fetchDevicesStatus(params).subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<WCloudListInfo<WCloudDeviceProperty>>() {
                    @Override
                    public void onSuccess(WCloudListInfo<WCloudDeviceProperty> devicePropertyStatusList) {
                        callback.httpSuccessCallback(devicePropertyStatusList);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });

    }

    /**
     * 配置设备集合
     *
     * @param devices 设备集合
     */
    public void configMutableDevices(Map<String, WCloudDevice> devices) {
        // Stores the caller's map reference and replaces any earlier map, so later changes made
        // through either side are seen by both. Passing null clears the collection.
        this.deviceHashMap = devices;
    }

    /**
     * Filled by addDevice, this map is keyed by getDeviceId(). A map supplied through
     * configMutableDevices may use other keys, which is why getDevice also falls back to a scan.
     */
    private Map<String, WCloudDevice> deviceHashMap;

    /**
     * 返回设备集合
     *
     * @return 设备集合
     */
    public List<WCloudDevice> getDevices() {
        if (deviceHashMap == null) {
            return null;
        }
        // The values are copied into a new list while holding the map's monitor, so the caller can
        // change the returned list without touching the map.
        synchronized (deviceHashMap) {
            return new ArrayList<>(deviceHashMap.values());
        }
    }

    /**
     * 添加一个新的设备
     *
     * @param device 设备
     */
    public void addDevice(WCloudDevice device) {
        if (device == null) {
            return;
        }
        if (deviceHashMap == null) {
            // Created lazily on the first add when no map was configured.
            deviceHashMap = new HashMap<>();
        }
        // The device id is the key, so adding a device with an id that is already present replaces
        // the old entry.
        deviceHashMap.put(device.getDeviceId(), device);
    }

    /**
     * 移除设备
     *
     * @param deviceId 设备Id
     */
    public void removeDevice(String deviceId) {
        if (deviceHashMap == null) {
            return;
        }
        // Only keys are compared, not the devices' own ids. The loop stops at the first removal,
        // so at most one entry goes.
        Iterator<Map.Entry<String, WCloudDevice>> iterator = deviceHashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, WCloudDevice> next = iterator.next();
            if (next.getKey().equals(deviceId)) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * 根据设备Id返回对应的设备
     *
     * @param deviceId 设备Id
     * @return 返回的设备对象
     */
    public WCloudDevice getDevice(String deviceId) {
        if (deviceHashMap == null || TextUtils.isEmpty(deviceId)) {
            return null;
        }
        // The fast path is a direct key lookup. The scan below runs only when that lookup misses.
        WCloudDevice aDevice = deviceHashMap.get(deviceId);
        if (aDevice == null) {
            // The fallback matches on each device's own id and skips null values. Because the loop
            // never breaks, the last match in iteration order wins when several values share the
            // id.
            for (Map.Entry<String, WCloudDevice> entry : deviceHashMap.entrySet()) {
                if (entry.getValue() != null && TextUtils.equals(entry.getValue().getDeviceId(), deviceId)) {
                    aDevice = entry.getValue();
                }
            }
        }
        return aDevice;
    }

    /**
     * 设备上报数据
     *
     * @param param 上报参数
     * @param callback 请求结果回调
     */
    public void thingReport(Map<String, Object> param, final WCloudHttpCallback<Object> callback) {
        // The param map is sent unchanged, and the callback is used without a null check.
        NetworkManager.getInstance().getMessageService().thingReport(param).subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        callback.httpSuccessCallback(o);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });
    }

    /**
     * 获取设备实例配置信息
     *
     * @param param 请求参数
     * @param callback 请求结果回调
     */
    public static void getThingBaseConfig(Map<String, Object> param, final WCloudHttpCallback<Object> callback) {
        // These config methods are static and call the message service directly, so they do not
        // touch the device map.
        NetworkManager.getInstance().getMessageService().getThingBaseConfig(param).subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        callback.httpSuccessCallback(o);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });
    }

    /**
     * 创建设备实例配置信息
     *
     * @param body 请求体
     * @param callback 请求结果回调
     */
    public static void createThingBaseConfig(Map<String, Object> body, final WCloudHttpCallback<Object> callback) {
        NetworkManager.getInstance().getMessageService().createThingBaseConfig(body).subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        callback.httpSuccessCallback(o);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });
    }

    /**
     * 更新设备实例ID的配置
     *
     * @param thingId 设备实例ID
     * @param body    请求参数
     * @param callback 请求结果回调
     */
    public static void updateThingBaseConfigById(String thingId, Map<String, Object> body, final WCloudHttpCallback<Object> callback) {
        // thingId goes to the service separately from the body map.
        NetworkManager.getInstance().getMessageService().updateThingBaseConfigById(thingId, body).subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        callback.httpSuccessCallback(o);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });
    }

    /**
     * 删除设备实例ID的配置
     *
     * @param thingId 设备实例ID
     * @param callback 回调
     */
    public static void deleteThingBaseConfig(String thingId, final WCloudHttpCallback<Object> callback) {
        NetworkManager.getInstance().getMessageService().deleteThingBaseConfig(thingId).subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        callback.httpSuccessCallback(o);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });
    }

    /**
     * 获取设备上报历史日志
     *
     * @param param             请求参数
     * @param callback 请求结果回调
     */
    public static void deviceReportHistoryLogList(String deviceId, Map<String, Object> param,
                                                  final WCloudHttpCallback<Object> callback) {
        // A null param becomes an empty map, so the request always carries a map. The callbacks
        // below are null-checked, so a null callback is allowed here.
        if (param == null) {
            param = new HashMap<>();
        }
        NetworkManager.getInstance().getMessageService().deviceReportHistoryLogList(deviceId, param).subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        if (callback != null) {
                            callback.httpSuccessCallback(o);
                        }
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        if (callback != null) {
                            callback.httpFailureCallback(error);
                        }
                    }
                });
    }

}
