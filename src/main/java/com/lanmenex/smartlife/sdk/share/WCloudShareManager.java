/*
 * Wraps the server calls for sharing houses, rooms, devices and groups with other users, and for
 * handling share records and share codes. Each public method first screens its inputs, always for
 * a null callback and often for an empty username or type, and returns silently if the check
 * fails. It then builds a parameter map or picks ids and calls the default service from
 * NetworkManager, either inline or through one of the private helpers. Every request is subscribed
 * on the RxJava io scheduler, and a BaseObserver forwards the result or the WCloudHTTPError to the
 * callback. The class holds no state.
 */
package com.lanmenex.smartlife.sdk.share;

import android.text.TextUtils;

import com.lanmenex.smartlife.sdk.network.BaseObserver;
import com.lanmenex.smartlife.sdk.network.NetworkManager;
import com.lanmenex.smartlife.sdk.network.WCloudHTTPError;
import com.lanmenex.smartlife.sdk.network.callback.WCloudHttpCallback;
import com.lanmenex.smartlife.sdk.share.entity.WCloudDeviceShareCode;
import com.lanmenex.smartlife.sdk.share.entity.WCloudStayShare;
import com.lanmenex.smartlife.sdk.share.entity.WCloudThingShare;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WCloudShareManager {

    public void createHouseShareQR(String houseId, final WCloudHttpCallback<Object> callback){
    }

    //创建二维码
    public void createHouseShareQR(String shareId, WCloudShareType shareMode, String userName, final WCloudHttpCallback<Object> callback){
        // Returns before any request if callback is null. Otherwise shareId is stored under the
        // key chosen by shareMode.
        if(callback == null){
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // With a null shareMode no id key is added and only username goes out.
        if(shareMode == WCloudShareType.HOUSE_SHARE){
            params.put("house_id", shareId);
        } else if(shareMode == WCloudShareType.ROOM_SHARE){
            params.put("room_id", shareId);
        } else if(shareMode == WCloudShareType.DEVICE_SHARE) {
            params.put("device_id", shareId);
        }
        params.put("username", userName);
        // For example, DEVICE_SHARE with shareId "d1" and userName "u1" sends {"device_id": "d1",
        // "username": "u1"} through addHouseShareUser.
        NetworkManager.getInstance().getDefaultService().addHouseShareUser(params)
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

    //移除分享
    public void removeHouseShareUser(String houseId, String userName,final WCloudHttpCallback<Object> callback){
    }

    public void shareHouse(String qrKey, final WCloudHttpCallback<Object> callback){

    }

    /**
     * 分享设备
     */
    public void shareDevice(int houseId, int roomId, String deviceId, String shareNickname, String userName, final WCloudHttpCallback<Object> callback){
        // TextUtils.isEmpty treats null as empty, so a null or empty userName ends the call with
        // no request and no callback.
        if(callback == null || TextUtils.isEmpty(userName)){
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("username", userName);
        // Zero ids and empty strings count as absent and are left out of the map. For example,
        // houseId 0, roomId 5, deviceId "" and a null nickname give {"username": ..., "room_id":
        // 5}.
        if(houseId != 0){
            params.put("house_id", houseId);
        }
        if(!TextUtils.isEmpty(deviceId)){
            params.put("device_id", deviceId);
        }
        if(roomId != 0){
            params.put("room_id", roomId);
        }
        if(!TextUtils.isEmpty(shareNickname)){
            params.put("share_nickname", shareNickname);
        }
        // This is the same service call that the private share helper makes, written inline.
        NetworkManager.getInstance().getDefaultService().share(params)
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
     * 分享设备
     */
    public void shareDevice(String deviceID, String shareName, final WCloudHttpCallback<Object> callback){
        // shareName becomes the "username" entry. deviceID is not checked, so a null or empty id
        // is put into the map as given.
        if(callback == null || TextUtils.isEmpty(shareName)){
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("username", shareName);
        params.put("device_id", deviceID);
        share(params, callback);
    }

    /**
     * 分享家庭
     */
    public void shareHouse(int familyID, String shareName, final WCloudHttpCallback<Object> callback){
        // familyID is sent as house_id even when it is 0, unlike the six-argument shareDevice,
        // which drops zero ids.
        if(callback == null || TextUtils.isEmpty(shareName)){
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("username", shareName);
        params.put("house_id", familyID);
        share(params, callback);
    }

    /**
     * 分享匹配信息
     */
    public void shareThing(String thingType, WCloudThingShare thingShare, final WCloudHttpCallback<Object> callback){
        // Only thingShare is checked here, so an empty thingType still reaches thisShare.
        if(callback == null || thingShare == null){
            return;
        }
        thingShare(thingType, thingShare, callback);
    }

    /**
     * 获取待分享匹配信息
     */
    public void getShareThing(String thingType, final WCloudHttpCallback<List<WCloudStayShare>> callback){
        // An empty thingType ends the call with no request and no callback.
        if(callback == null || TextUtils.isEmpty(thingType)){
            return;
        }
        getThingShare(thingType, callback);
    }

    /**
     * 拒收或删除待分享匹配信息(包括删除发起的信息和 拒收 我接收到的信息)
     * @param shareID 拒收或删除的信息id
     * @param thingType 信息类别
     */
    public void refuseOrDeleteShareThing(int shareID, String thingType, final WCloudHttpCallback<Object> callback){
        if(callback == null || TextUtils.isEmpty(thingType)){
            return;
        }
        // shareID stays an int through refuseThingShare and deleteThingShare, whereas
        // acceptShareThing takes a String id.
        refuseThingShare(shareID, thingType, callback);
    }

    /**
     * 接收 我接收到的信息
     * @param shareID 接收的信息id
     * @param thingType 信息类别
     */
    public void acceptShareThing(String shareID, String thingType, final WCloudHttpCallback<Object> callback){
        if(callback == null || TextUtils.isEmpty(thingType)){
            return;
        }
        acceptThingShare(shareID, thingType, callback);
    }

    /**
     * 获取我分享给别人的匹配信息
     */
    public void getShareThingFromUser(String thingType, String thisID, final WCloudHttpCallback<List<WCloudStayShare>> callback){
        if(callback == null || TextUtils.isEmpty(thingType)){
            return;
        }
        // thisID and thingType pass to getHouseShare in that order, which then sends them to
        // getThingShareFromOwner as (thingType, thingId).
        getHouseShare(thisID, thingType, callback);
    }

    /**
     * 修改分享匹配信息
     * @param shareId 分享信息id
     * @param thingType 信息类别
     */
    public void updateShareThing(int shareId, String thingType, WCloudThingShare thingShare, final WCloudHttpCallback<Object> callback){
        if(callback == null || TextUtils.isEmpty(thingType)){
            return;
        }
        // The argument order changes at each layer. This wrapper passes (thingType, shareId), and
        // updateThingShare then sends (thingId, thingType, thingShare) to the service.
        updateThingShare(thingType, shareId, thingShare, callback);
    }

    /**
     * 分享房间
     */
    public void shareRoom(int roomID, String shareName, final WCloudHttpCallback<Object> callback){
        if(callback == null || TextUtils.isEmpty(shareName)){
            return;
        }
        // Same pattern as shareHouse, except the id goes under "room_id" and is sent even when it
        // is 0.
        Map<String, Object> params = new HashMap<>();
        params.put("username", shareName);
        params.put("room_id", roomID);
        share(params, callback);
    }

    /**
     * 修改分享人的昵称
     */
    public void updateShareMemberNickName(String shareName, String username, int familyID, final WCloudHttpCallback<Object> callback){
        // Only username is checked. shareName is sent as share_nickname even if it is null or
        // empty, and familyID goes in as house_id.
        if(callback == null || TextUtils.isEmpty(username)){
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("share_nickname", shareName);
        params.put("house_id", familyID);
        NetworkManager.getInstance().getDefaultService().updateShareMemberNickName(params)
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

    public void updateShareMemberRole(String shareName, int role, int familyID, final WCloudHttpCallback<Object> callback){
        // Here shareName is the member's username, sent under "username". role and familyID are
        // passed unchanged.
        if(callback == null || TextUtils.isEmpty(shareName)){
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("username", shareName);
        params.put("role", role);
        params.put("house_id", familyID);
        NetworkManager.getInstance().getDefaultService().updateShareMemberRole(params)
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
     * 分享
     * @param params
     */
    private void share(Map<String, Object> params, final WCloudHttpCallback<Object> callback){
        // Shared by the two-argument shareDevice, shareHouse, shareRoom and shareGroup. It does no
        // checks of its own and relies on those callers having already rejected a null callback.
        NetworkManager.getInstance().getDefaultService().share(params)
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
     * 分享匹配信息
     * @param thingType 信息类别
     */
    private void thingShare(String thingType, WCloudThingShare thingShare, final WCloudHttpCallback<Object> callback){
        // Like the other private helpers below, it runs no checks and trusts its public wrapper to
        // have screened the callback.
        NetworkManager.getInstance().getDefaultService().thisShare(thingType, thingShare)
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
     * 获取待分享匹配信息
     * @param thingType 信息类别
     */
    private void getThingShare(String thingType, final WCloudHttpCallback<List<WCloudStayShare>> callback){
        // Lists the pending share records of thingType. The whole List of WCloudStayShare goes to
        // the callback as one value.
        NetworkManager.getInstance().getDefaultService().getShare(thingType)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<List<WCloudStayShare>>() {
                    @Override
                    public void onSuccess(List<WCloudStayShare> object) {
                        callback.httpSuccessCallback(object);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });
    }

    /**
     * 获取我分享给别人的匹配信息
     * @param thingType 信息类别
     */
    private void getHouseShare(String thingId, String thingType, final WCloudHttpCallback<List<WCloudStayShare>> callback){
        // thingId is the first parameter here, but the service receives thingType first.
        NetworkManager.getInstance().getDefaultService().getThingShareFromOwner(thingType, thingId)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<List<WCloudStayShare>>() {
                    @Override
                    public void onSuccess(List<WCloudStayShare> object) {
                        callback.httpSuccessCallback(object);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });
    }

    /**
     * 拒收或删除待分享匹配信息(包括删除发起的信息和 拒收 我接收到的信息)
     * @param thingId 拒收或删除的信息id
     * @param thingType 信息类别
     */
    private void refuseThingShare(int thingId, String thingType, final WCloudHttpCallback<Object> callback){
        // The service call keeps the (thingId, thingType) order of this helper.
        NetworkManager.getInstance().getDefaultService().deleteThingShare(thingId, thingType)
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
     * 接收 我接收到的信息
     * @param thingId 接收的信息id
     * @param thingType 信息类别
     */
    private void acceptThingShare(String thingId, String thingType, final WCloudHttpCallback<Object> callback){
        // The service call flips the order to (thingType, thingId).
        NetworkManager.getInstance().getDefaultService().acceptThingShare(thingType, thingId)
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
     * 修改分享匹配信息
     * @param thingId 分享信息id
     * @param thingType 信息类别
     */
    private void updateThingShare(String thingType, int thingId, WCloudThingShare thingShare, final WCloudHttpCallback<Object> callback){
        // This helper takes thingType first, but the service receives thingId first.
        NetworkManager.getInstance().getDefaultService().updateThingShare(thingId, thingType, thingShare)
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

    public void fetchDeviceShareCode(int houseId, String deviceId, final WCloudHttpCallback<WCloudDeviceShareCode> callback){
        if(callback == null){
            return;
        }
        Map<String, Object> info = new HashMap<>();
        // device_id is added only when it is non-empty. Otherwise an empty map is sent, and only
        // houseId identifies the request.
        if(!TextUtils.isEmpty(deviceId)){
            info.put("device_id", deviceId);
        }
        NetworkManager.getInstance().getDefaultService()
                .fetchDeviceShareCode(houseId, info)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<WCloudDeviceShareCode>() {
                    @Override
                    public void onSuccess(WCloudDeviceShareCode shareCode) {
                        callback.httpSuccessCallback(shareCode);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                })
       ;
    }

    public void fetchHouseShareCode(int houseId, final WCloudHttpCallback<WCloudDeviceShareCode> callback){
        if(callback == null){
            return;
        }
        Map<String, Object> info = new HashMap<>();
        // houseId is sent twice: as a String built by concatenation, so 42 becomes "42", and as an
        // int under "house_id".
        info.put("house_id", houseId);
        NetworkManager.getInstance().getDefaultService()
                .fetchHouseShareCode("" + houseId, info)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<WCloudDeviceShareCode>() {
                    @Override
                    public void onSuccess(WCloudDeviceShareCode shareCode) {
                        callback.httpSuccessCallback(shareCode);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                })
        ;
    }

    /**
     * The code is passed through unchecked. On success, the callback gets the WCloudStayShare that
     * the server returns for that code.
     */
    public void deviceShareByCode(String deviceShareCode, final WCloudHttpCallback<WCloudStayShare> callback){
        if(callback == null){
            return;
        }
        NetworkManager.getInstance().getDefaultService().deviceShareByCode(deviceShareCode)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<WCloudStayShare>() {
                    @Override
                    public void onSuccess(WCloudStayShare resp) {
                        callback.httpSuccessCallback(resp);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                })
        ;
    }

    /**
     * 分享分组
     */
    public void shareGroup(String shareName, int groupId, final WCloudHttpCallback<Object> callback){
        if(callback == null || TextUtils.isEmpty(shareName)){
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("username", shareName);
        // groupId goes under "group_id" even when it is 0, and shareName becomes "username".
        params.put("group_id", groupId);
        share(params, callback);
    }

    public void fetchGroupShareCode(int houseId, int groupId, final WCloudHttpCallback<WCloudDeviceShareCode> callback) {
        if(callback == null){
            return;
        }
        Map<String, Object> info = new HashMap<>();
        // Reuses fetchDeviceShareCode with group_id in place of device_id, so the result is a
        // WCloudDeviceShareCode, the same type as for devices.
        info.put("group_id", groupId);
        NetworkManager.getInstance().getDefaultService()
                .fetchDeviceShareCode(houseId, info)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<WCloudDeviceShareCode>() {
                    @Override
                    public void onSuccess(WCloudDeviceShareCode shareCode) {
                        callback.httpSuccessCallback(shareCode);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                })
        ;
    }
}
