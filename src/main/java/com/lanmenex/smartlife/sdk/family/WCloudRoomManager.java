/*
 * Cloud calls for the contents of a house: rooms, devices, groups, sort order, and creating,
 * renaming and deleting rooms. Most methods follow the same pattern. They skip the work when the
 * callback is null, call NetworkManager's default service on Schedulers.io(), and forward the
 * outcome through a BaseObserver. fetchHouseRoomListAndDeives also collects every device from the
 * returned rooms into an id-keyed map and hands it to WCloudSessionManager after the caller's
 * callback has run. fetchHouseThingData issues the device, group and room requests together and
 * reports each result separately, followed by a completion call.
 */
package com.lanmenex.smartlife.sdk.family;

import com.lanmenex.smartlife.sdk.WCloudSessionManager;
import com.lanmenex.smartlife.sdk.device.entity.WCloudDevice;
import com.lanmenex.smartlife.sdk.family.entity.WCloudDevList;
import com.lanmenex.smartlife.sdk.family.entity.WCloudFamilyDetail;
import com.lanmenex.smartlife.sdk.family.entity.WCloudGroupList;
import com.lanmenex.smartlife.sdk.family.entity.WCloudRoomInfoList;
import com.lanmenex.smartlife.sdk.family.entity.WCloudRoomList;
import com.lanmenex.smartlife.sdk.family.entity.WCloudRoomOrderInfo;
import com.lanmenex.smartlife.sdk.family.entity.WCloudThingSort;
import com.lanmenex.smartlife.sdk.network.BaseObserver;
import com.lanmenex.smartlife.sdk.network.NetworkManager;
import com.lanmenex.smartlife.sdk.network.WCloudHTTPError;
import com.lanmenex.smartlife.sdk.network.callback.WCloudHttp2Callback;
import com.lanmenex.smartlife.sdk.network.callback.WCloudHttpCallback;
import com.lanmenex.smartlife.sdk.network.entity.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WCloudRoomManager {

    /**
     * 初始化房间管理器
     */
    public static WCloudRoomManager initialize() {
        // Returns a new instance on every call. The class has no fields, so instances are
        // interchangeable.
        return new WCloudRoomManager();
    }

    /**
     * 获取家庭房间和设备列表
     *
     * @param houseId  家庭 Id
     * @param callback 回调
     */
    public void fetchHouseRoomListAndDeives(
            String houseId,
            final WCloudHttpCallback<WCloudRoomInfoList> callback
    ) {
        if (callback == null) {
            return;
        }
        Map<String, Object> houseInfo = new HashMap<>();
        houseInfo.put("houseId", houseId);

        // The room list for the house, with each room carrying its own device list.
        NetworkManager.getInstance().getDefaultService()
                .roomList(houseId)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<WCloudRoomInfoList>() {
                    @Override
                    public void onSuccess(WCloudRoomInfoList result) {
                        // The caller's callback runs before the session map is configured. Code
                        // inside the callback that reads the session's devices therefore still
                        // sees the earlier contents.
                        callback.httpSuccessCallback(result);
                        // Keyed by device id. If the same id appears in two rooms, the device from
                        // the room visited later replaces the earlier one.
                        HashMap<String, WCloudDevice> mutableDevices = new HashMap<>();
                        int sum = 0;
                        for (WCloudRoomInfoList.WCloudRoomInfo roomInfo : result.getRoomList()) {
                            // Rooms whose device list is null are skipped instead of being
                            // iterated.
                            if (roomInfo.getDeviceList() == null) continue;
                            sum += roomInfo.getDeviceList().size();
                            for (WCloudDevice device : roomInfo.getDeviceList()) {
                                mutableDevices.put(device.getDeviceId(), device);
                            }
                        }

                        // The map passed here holds only the devices of the house just fetched.
                        WCloudSessionManager.sharedInstance().configMutableDevices(mutableDevices);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });
    }

    /**
     * 获取家庭设备数据
     *
     * @param houseId  家庭 Id
     * @param callback 回调
     */
    public void fetchHouseDevices(
            String houseId,
            final WCloudHttpCallback<WCloudDevList> callback
    ) {

        if (callback == null) return;

        NetworkManager.getInstance().getDefaultService()
                .getHouseThingDevList(houseId, "device")
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<WCloudDevList>() {
                    @Override
                    public void onSuccess(WCloudDevList deviceInfoList) {
                        callback.httpSuccessCallback(deviceInfoList);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });
    }

    /**
     * 获取家庭分组数据
     *
     * @param houseId  家庭 Id
     * @param callback 回调
     */
    public void fetchHouseGroups(
            String houseId,
            final WCloudHttpCallback<WCloudGroupList> callback
    ) {

        if (callback == null) return;

        NetworkManager.getInstance().getDefaultService()
                .getHouseThingGroupList(houseId, "device_group")
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<WCloudGroupList>() {
                    @Override
                    public void onSuccess(WCloudGroupList deviceInfoList) {
                        callback.httpSuccessCallback(deviceInfoList);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });
    }

    /**
     * 获取家庭房间数据
     *
     * @param houseId  家庭 Id
     * @param callback 回调
     */
    public void fetchHouseRooms(
            String houseId,
            final WCloudHttpCallback<WCloudRoomList> callback
    ) {

        if (callback == null) return;

        NetworkManager.getInstance().getDefaultService()
                .getHouseThingRoomList(houseId, "room")
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<WCloudRoomList>() {
                    @Override
                    public void onSuccess(WCloudRoomList deviceInfoList) {
                        callback.httpSuccessCallback(deviceInfoList);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });
    }


    /**
     * 获取家庭所有事物数据
     */
    public void fetchHouseThingData(
            String houseId,
            final WCloudHttp2Callback<Object> callback) {

        if (callback == null) {
            return;
        }
        // mergeDelayError subscribes to all three requests and emits each response as it arrives,
        // in no fixed order. Any error is held back until the other requests finish. The success
        // callback can therefore fire up to three times with data of different types, and the
        // caller has to tell them apart.
        Observable.mergeDelayError(
                NetworkManager.getInstance().getDefaultService().getHouseThingDevList(houseId, "device"),
                NetworkManager.getInstance().getDefaultService().getHouseThingGroupList(houseId, "device_group"),
                NetworkManager.getInstance().getDefaultService().getHouseThingRoomList(houseId, "room"))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .subscribe(new Observer<BaseResponse<? extends Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse<? extends Object> value) {
                        // The BaseResponse is unwrapped here directly instead of going through a
                        // BaseObserver, and getData() is passed on as it is.
                        callback.httpSuccessCallback(value.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any throwable is reported with the fixed code 404 and the throwable's
                        // message. With mergeDelayError, if more than one request fails, RxJava
                        // delivers a CompositeException, whose message covers all of the failures.
                        callback.httpFailureCallback(new WCloudHTTPError(404, e.getMessage()));
                    }

                    @Override
                    public void onComplete() {
                        // Reached only when all three requests succeeded. After onError, RxJava
                        // does not call onComplete, so a failure ends the sequence with no
                        // completion callback.
                        callback.httpCompleteCallback();
                    }
                });
    }

    /**
     * 修改事物的顺序
     */
    public void thingSort(
            String houseId,
            String catalog,
            List<WCloudThingSort> list,
            final WCloudHttpCallback<Object> callback
    ) {
        // The sort entries are sent as the body {"list": list}. houseId and catalog are passed to
        // the service separately.
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("list", list);

        NetworkManager.getInstance().getDefaultService()
                .thingSortList(houseId, catalog, jsonMap)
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
     * 获取家庭房间详细信息。
     */
    public void getHouseDetail(String houseId, final WCloudHttpCallback<WCloudFamilyDetail> callback) {

        NetworkManager.getInstance().getDefaultService()
                .getHouseDetail(houseId)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<WCloudFamilyDetail>() {
                    @Override
                    public void onSuccess(WCloudFamilyDetail result) {
                        callback.httpSuccessCallback(result);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });
    }

    /**
     * 创建家庭房间
     *
     * @param houseId  家庭 Id
     * @param roomName 房间名称
     * @param callback 回调
     */
    public void createNewRoom(
            String houseId,
            String roomName,
            final WCloudHttpCallback<WCloudRoomInfoList.WCloudRoomInfo> callback
    ) {

        if (callback == null) {
            return;
        }
        // The body holds only the new room's name, {"name": roomName}. The service returns the
        // created room.
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("name", roomName);

        NetworkManager.getInstance().getDefaultService()
                .createNewRoom(houseId, jsonMap)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<WCloudRoomInfoList.WCloudRoomInfo>() {
                    @Override
                    public void onSuccess(WCloudRoomInfoList.WCloudRoomInfo result) {
                        callback.httpSuccessCallback(result);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });
    }

    /**
     * 删除房间信息
     *
     * @param houseId  房间所在的家庭 Id
     * @param roomId   房间 Id
     * @param callback 回调
     */
    public void deleteRoom(String houseId, String roomId, final WCloudHttpCallback<Object> callback) {
        if (callback == null) {
            return;
        }

        // houseId and roomId are passed unchanged. Only the service's result or error reaches the
        // callback.
        NetworkManager.getInstance().getDefaultService()
                .deleteRoom(houseId, roomId)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object object) {
                        callback.httpSuccessCallback(object);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });
    }

    /**
     * 修改房间名称
     *
     * @param houseId  房间所在的家庭 Id
     * @param roomId   房间 Id
     * @param roomName 新的房间名称
     * @param callback 回调
     */
    public void modifyRoomName(String houseId, String roomId, String roomName, final WCloudHttpCallback<Object> callback) {

        if (callback == null) {
            return;
        }

        // A rename sends only {"name": roomName}, with houseId and roomId passed separately.
        Map<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("name", roomName);

        NetworkManager.getInstance().getDefaultService()
                .roomModify(houseId, roomId, jsonMap)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object object) {
                        callback.httpSuccessCallback(object);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });
    }

    /**
     * 修改设备与房间的关联
     *
     * @param deviceId 设备id列表
     * @param roomId   新的房间Id
     * @param houseId  家庭 Id
     * @param callback 回调
     */
    public void updateDeviceRoom(String deviceId, int roomId, int houseId, final WCloudHttpCallback callback) {
        if (callback == null) {
            return;
        }

        // The body carries the numeric room id under "room_id". houseId and the single deviceId
        // string are passed to the service as separate arguments.
        Map<String, Object> roomIdMap = new HashMap<>();
        roomIdMap.put("room_id", roomId);
        NetworkManager.getInstance().getDefaultService()
                .updateDeviceHouseRoom(houseId, deviceId, roomIdMap)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object response) {
                        callback.httpSuccessCallback(response);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });
    }

    /**
     * 修改房间排序
     *
     * @param orderInfo 房间排序信息列表
     * @param callback  回调
     */
    public void modifyRoomOrder(List<WCloudRoomOrderInfo> orderInfo, final WCloudHttpCallback callback) {
        if (callback == null) {
            return;
        }

        // The order entries go out as {"list": orderInfo}. No house id is sent with this request.
        Map<String, Object> listOrder = new HashMap<>();
        listOrder.put("list", orderInfo);
        NetworkManager.getInstance().getDefaultService()
                .modifyRoomOrder(listOrder)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object response) {
                        callback.httpSuccessCallback(response);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });
    }

    /**
     * 修改房间排序
     */
    public void modifyRoomSort(String houseId, String sortRoomArry, final WCloudHttpCallback<Object> callback) {


    }


}
