/*
 * Cloud calls for houses: list, statistics, detail, create, delete, rename, change address and
 * firmware information. Every method here that makes a request follows one pattern. It returns at
 * once if the callback is null, builds the request arguments, and calls NetworkManager's default
 * service with subscribeOn(Schedulers.io()). A BaseObserver then forwards onSuccess to
 * httpSuccessCallback and onFailure to httpFailureCallback. No observeOn is applied here, so this
 * class does not move callbacks back to the main thread. The manager keeps no fields, so calls
 * share no state and can run in any order.
 */
package com.lanmenex.smartlife.sdk.family;

import android.text.TextUtils;

import com.lanmenex.smartlife.sdk.common.entity.WCloudListInfo;
import com.lanmenex.smartlife.sdk.device.entity.WCloudDeviceFirmwareInfo;
import com.lanmenex.smartlife.sdk.family.entity.WCloudHouseDetail;
import com.lanmenex.smartlife.sdk.family.entity.WCloudHouseInfo;
import com.lanmenex.smartlife.sdk.network.BaseObserver;
import com.lanmenex.smartlife.sdk.network.NetworkManager;
import com.lanmenex.smartlife.sdk.network.WCloudHTTPError;
import com.lanmenex.smartlife.sdk.network.callback.WCloudHttpCallback;

import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WCloudHouseManager {

    /**
     * 初始化房屋管理器。
     */
    public static WCloudHouseManager initialize() {
        // Returns a new instance on every call. Because the class has no fields, separate
        // instances behave the same.
        return new WCloudHouseManager();
    }

    /**
     * 初始化用户新家庭。
     */
    public void initNewHouse(
            String houseName,
            final WCloudHttpCallback<Object> callback) {

    }

    /**
     * 获取家庭列表
     *
     * @param callback 回调
     */
    public void fetchHouseList(final WCloudHttpCallback<List<WCloudHouseInfo>> callback) {
        // With no callback there is nowhere to deliver the result, so no request is made at all.
        if (callback == null) return;

        NetworkManager.getInstance().getDefaultService()
                .fetchHouseList()
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<WCloudListInfo<WCloudHouseInfo>>() {
                    @Override
                    public void onSuccess(WCloudListInfo<WCloudHouseInfo> houseInfoListResult) {
                        // Only the wrapper's getList() reaches the caller. The rest of the
                        // WCloudListInfo wrapper is dropped.
                        callback.httpSuccessCallback(houseInfoListResult.getList());
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });
    }

    /**
     * 获取家庭下最新统计结果
     *
     * @param callback    回调
     * @param houseIdList 家庭 Id 列表
     */
    public void fetchHouseStatistic(final WCloudHttpCallback<WCloudHouseInfo> callback, String... houseIdList) {
        // A null varargs array returns with no request. An empty array still sends a request, with
        // an empty id string.
        if (callback == null || houseIdList == null) return;

        // Joins the ids with commas and skips the separator after the last index, so ("1", "2",
        // "3") becomes "1,2,3". A null element is appended as the text "null".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < houseIdList.length; i++) {
            builder.append(houseIdList[i]);
            if (i != houseIdList.length - 1) {
                builder.append(",");
            }
        }

        // Every id in the list goes out in this single request as one comma-joined parameter.
        NetworkManager.getInstance().getDefaultService()
                .getHouseStatistic(builder.toString())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<WCloudHouseInfo>() {
                    @Override
                    public void onSuccess(WCloudHouseInfo houseInfoList) {
                        callback.httpSuccessCallback(houseInfoList);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });
    }

    /**
     * 获取当前用户家庭详细信息
     *
     * @param callback 回调
     * @param houseId  家庭 Id
     */
    public void fetchHouseDetailInfo(
            String houseId,
            final WCloudHttpCallback<WCloudHouseDetail> callback) {

        // houseId is not checked and is passed to the service unchanged.
        if (callback == null) return;

        NetworkManager.getInstance().getDefaultService()
                .fetchHouseDetailInfo(houseId)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<WCloudHouseDetail>() {
                    @Override
                    public void onSuccess(WCloudHouseDetail houseInfoList) {
                        callback.httpSuccessCallback(houseInfoList);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });
    }


    /**
     * 创建新家庭。
     *
     * @param name     家庭名称
     * @param address  家庭地址
     * @param callback 回调
     */
    public void createNewHouse(
            String name,
            String address,
            final WCloudHttpCallback<WCloudHouseInfo> callback) {
        // Passes a null room list, which the four-argument overload turns into an empty list. The
        // request therefore sends room_list as an empty string.
        this.createNewHouse(name, address, null, callback);
    }

    /**
     * 创建新家庭。
     *
     * @param name     家庭名称
     * @param address  家庭地址
     * @param roomList 房间列表
     * @param callback 回调
     */
    public void createNewHouse(
            String name,
            String address,
            List<String> roomList,
            final WCloudHttpCallback<WCloudHouseInfo> callback) {

        if (callback == null) return;

        // Replacing null with an empty list lets the join loop below run without a null check.
        if (roomList == null) {
            roomList = Collections.emptyList();
        }

        // Same comma join as in fetchHouseStatistic: ["Kitchen", "Bedroom"] gives
        // "Kitchen,Bedroom", and the i < count - 1 test prevents a trailing comma.
        StringBuilder houseListBuilder = new StringBuilder();
        int count = roomList.size();
        for (int i = 0; i < count; i++) {
            houseListBuilder.append(roomList.get(i));
            if (i < count - 1) {
                houseListBuilder.append(",");
            }
        }

        // All three keys are always put in the map, even when name or address is null, because
        // HashMap accepts null values.
        Map<String, String> houseInfoMap = new HashMap<>();
        houseInfoMap.put("name", name);
        houseInfoMap.put("address", address);
        houseInfoMap.put("room_list", houseListBuilder.toString());

        NetworkManager.getInstance().getDefaultService()
                .createNewHouse(houseInfoMap)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<WCloudHouseInfo>() {
                    @Override
                    public void onSuccess(WCloudHouseInfo houseInfoList) {
                        callback.httpSuccessCallback(houseInfoList);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });
    }

    /**
     * 根据家庭 Id 删除家庭
     *
     * @param houseId  家庭 Id
     * @param callback 回调
     */
    public void deleteHouse(String houseId, final WCloudHttpCallback<Object> callback) {
        if (callback == null) {
            return;
        }
        Map<String, Object> houseInfo = new HashMap<>();
        houseInfo.put("houseId", houseId);

        // The request is built from houseId alone.
        NetworkManager.getInstance().getDefaultService()
                .deleteHouse(houseId)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        callback.httpSuccessCallback(result);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });
    }

    /**
     * 修改家庭名称
     *
     * @param name     家庭名称
     * @param houseId  家庭 Id
     * @param callback 回调
     */
    public void modifyHouseName(String name, String houseId, final WCloudHttpCallback callback) {
        if (callback == null) {
            return;
        }

        // TextUtils.isEmpty is true for both null and "", so a missing name leaves this map empty.
        // The request is still sent, with no fields in the body.
        Map<String, Object> houseInfo = new HashMap<>();
        if (!TextUtils.isEmpty(name)) {
            houseInfo.put("name", name);
        }

        // modifyHouseAddr uses the same modifyHouseInfo call, and each method puts only its own
        // key in the map. Renaming therefore sends no address, and changing the address sends no
        // name.
        NetworkManager.getInstance().getDefaultService()
                .modifyHouseInfo(houseId, houseInfo)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<WCloudHouseInfo>() {
                    @Override
                    public void onSuccess(WCloudHouseInfo result) {
                        callback.httpSuccessCallback(result);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });
    }


    /**
     * 修改家庭地址
     *
     * @param address  新的家庭地址
     * @param houseId  家庭 Id
     * @param callback 回调
     */
    public void modifyHouseAddr(String address, String houseId, final WCloudHttpCallback callback) {
        if (callback == null) return;

        Map<String, Object> houseInfo = new HashMap<>();
        // As in modifyHouseName, a null or empty address still sends the request, with an empty
        // map.
        if (!TextUtils.isEmpty(address)) {
            houseInfo.put("address", address);
        }

        NetworkManager.getInstance().getDefaultService()
                .modifyHouseInfo(houseId, houseInfo)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<WCloudHouseInfo>() {
                    @Override
                    public void onSuccess(WCloudHouseInfo result) {
                        callback.httpSuccessCallback(result);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });
    }

    /**
     * 获取家庭下设备的OTA信息
     *
     * @param houseId  家庭 Id
     * @param callback 回调
     */
    public void fetchDeviceOTAListInfo(
            String houseId,
            final WCloudHttpCallback<List<WCloudDeviceFirmwareInfo>> callback
    ) {
        if (callback == null) return;

        // Firmware information for the devices of one house, delivered to the caller as the
        // service returns it.
        NetworkManager.getInstance().getDefaultService()
                .fetchDeviceOTAListInfo(houseId)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<List<WCloudDeviceFirmwareInfo>>() {
                    @Override
                    public void onSuccess(List<WCloudDeviceFirmwareInfo> result) {
                        callback.httpSuccessCallback(result);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });
    }

    /**
     * A plain holder for a name, an address and a list of strings. It is a non-static inner class,
     * so creating one requires an enclosing WCloudHouseManager instance.
     */
    public class Test {
        String name;
        String address;
        List<String> demo;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public List<String> getDemo() {
            return demo;
        }

        public void setDemo(List<String> demo) {
            this.demo = demo;
        }
    }

}
