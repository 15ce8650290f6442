/*
 * Sends user-related requests through NetworkManager's default service: listing shared and
 * accepted devices, removing shares, fetching a token and the third-party account binding calls.
 * Each public method builds its parameters, subscribes on Schedulers.io() and hands the
 * BaseObserver's onSuccess or onFailure result straight to the caller's WCloudHttpCallback; no
 * observeOn is added here. The three share removals differ only in which id key sits beside
 * username, and all of them end in one private deleteShareUser(Map, ...) call to the same
 * endpoint. The two auth-code methods tag their request with the BindAccount code type, and
 * thirdPartBindAccount sends the code back as auth_code with the credentials.
 */
package com.lanmenex.smartlife.sdk.user;

import android.text.TextUtils;

import com.lanmenex.smartlife.sdk.WCloudUser;
import com.lanmenex.smartlife.sdk.network.BaseObserver;
import com.lanmenex.smartlife.sdk.network.NetworkManager;
import com.lanmenex.smartlife.sdk.network.WCloudHTTPError;
import com.lanmenex.smartlife.sdk.network.callback.WCloudHttpCallback;
import com.lanmenex.smartlife.sdk.user.entity.WCloudTanGeToken;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/** 用户信息相关类*/
public class WCloudUserManager {
    /** 查询我共享和接收的设备列表*/
    public void fetchMyShareAndAcceptDevices(final WCloudHttpCallback<WCloudUserShareAndAcceptPlus> callback) {
        // With no callback the result would have nowhere to go, so the request is not sent at all.
        if (callback == null)
            return;
        
        // subscribeOn(Schedulers.io()) runs the request on an io thread; the observer only
        // forwards the model or error without changing it.
        NetworkManager.getInstance().getDefaultService()
                .fetchMyShareAndAcceptDevices()
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<WCloudUserShareAndAcceptPlus>() {
                    @Override
                    public void onSuccess(WCloudUserShareAndAcceptPlus model) {
                        callback.httpSuccessCallback(model);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });
    }

    /**
     * 删除共享用户
     *
     * @param username 用户名
     * @param houseId 房屋id
     * @param callback 回调
     */
    public void deleteShareUser(String username, int houseId, final WCloudHttpCallback<Object> callback) {
        if (callback == null)
            return;

        // The map's keys become the request fields; here house_id selects what is removed
        // alongside username.
        Map<String, Object> map = new HashMap<>();
        map.put("username", username);
        map.put("house_id", houseId);
        // Goes through the shared private overload, so house, device and group removal all hit the
        // same deleteShareUser endpoint.
        deleteShareUser(map, callback);
    }

    /**
     * 删除共享设备
     *
     * @param username 用户名
     * @param deviceID 设备id
     * @param callback 回调
     */
    public void deleteShareDevice(String username, String deviceID, final WCloudHttpCallback<Object> callback) {
        if (callback == null)
            return;

        // Same request shape as the house removal, but the id travels under device_id and is a
        // string rather than an int.
        Map<String, Object> map = new HashMap<>();
        map.put("username", username);
        map.put("device_id", deviceID);
        deleteShareUser(map, callback);
    }

    /**
     * 删除共享设备组
     *
     * @param username 用户名
     * @param groupId 设备组id
     * @param callback 回调
     */
    public void deleteShareDeviceGroup(String username, int groupId, final WCloudHttpCallback<Object> callback) {
        if (callback == null)
            return;

        // Group removal sends group_id as an int next to username and reuses the shared endpoint.
        Map<String, Object> map = new HashMap<>();
        map.put("username", username);
        map.put("group_id", groupId);
        deleteShareUser(map, callback);
    }

    /**
     * Performs the actual removal call for all three public variants; it does not check the
     * callback itself because each public caller already returned early on null.
     */
    private void deleteShareUser(Map<String, Object> map, final WCloudHttpCallback<Object> callback) {
        NetworkManager.getInstance().getDefaultService()
                .deleteShareUser(map)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        callback.httpSuccessCallback(model);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });
    }

    /*
     *  TanGe Auth
     */
    public static void fetchTanGeAuth(final WCloudHttpCallback<WCloudTanGeToken> callback) {
        // Static, so it can be called without a WCloudUserManager instance; unlike most methods
        // here it has no early return for a null callback.
        NetworkManager.getInstance().getDefaultService()
                .fetchTanGeAuth()
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<WCloudTanGeToken>() {
                    @Override
                    public void onSuccess(WCloudTanGeToken model) {
                        callback.httpSuccessCallback(model);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });
    }

    // 获取三方绑定账号的验证码
    public void thirdPartBindAccountAuthCode(int userType, String username, String nationCode, final WCloudHttpCallback<Object> wCloudHttpCallback){
        if (wCloudHttpCallback == null){
            return;
        }
        // Starts from the raw value so that null, empty or already plain codes pass through
        // unchanged.
        String formattedNationCode = nationCode;
        // TextUtils.isEmpty is true for null, so contains is never called on null; replace strips
        // every plus sign, e.g. "+44" becomes "44".
        if (!TextUtils.isEmpty(nationCode) && nationCode.contains("+")) {
            formattedNationCode = nationCode.replace("+","");
        }
        Map params = new HashMap();
        // The code type comes from WCloudUser.AuthCode_Type.BindAccount, the same value the verify
        // call sends.
        params.put("code_type", WCloudUser.AuthCode_Type.BindAccount.getValue());
        params.put("user_type", userType);
        params.put("username",username);
        params.put("nation_code",formattedNationCode);

        NetworkManager.getInstance().getDefaultService().userAuthCode(params)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        wCloudHttpCallback.httpSuccessCallback(model);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        wCloudHttpCallback.httpFailureCallback(error);
                    }
                });
    }
    // 检查验证码
    public void verifyThirdPartBindAccountAuthCode(String authCode, String username, final WCloudHttpCallback<Object> callback){
        // Verification sends only the code, its BindAccount type and the username; no user_type or
        // nation_code is included.
        Map<String, Object> map = new HashMap<>();
        map.put("auth_code",authCode);
        map.put("code_type",WCloudUser.AuthCode_Type.BindAccount.getValue());
        map.put("username",username);

        NetworkManager.getInstance().getDefaultService()
                .authCodeVerify(map)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        callback.httpSuccessCallback(model);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        callback.httpFailureCallback(error);
                    }
                });
    }

    // 填写验证码，绑定账号
    public void thirdPartBindAccount(int userType, String username, String password, String auth_code, final WCloudHttpCallback<Object> wCloudHttpCallback){
        if (wCloudHttpCallback == null){
            return;
        }

        // The binding request carries user_type, username, password and auth_code but no code_type
        // field.
        Map params = new HashMap();
        params.put("user_type",userType);
        params.put("username",username);
        params.put("password",password);
        params.put("auth_code",auth_code);
        NetworkManager.getInstance().getDefaultService().userThirdPartBindAccount(params)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        wCloudHttpCallback.httpSuccessCallback(model);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        wCloudHttpCallback.httpFailureCallback(error);
                    }
                });
    }
}
