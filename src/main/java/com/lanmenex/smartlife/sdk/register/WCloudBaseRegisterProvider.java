/*
 * Sends account-registration requests through the default network service. fetchRegisterCode asks
 * the server for an auth code of the Register type, and registerNewer then submits that code along
 * with the new account's details. Both methods return at once, without sending anything, when the
 * callback is null. Each request is subscribed on RxJava's io scheduler, and BaseObserver's
 * success or failure is passed straight to the matching callback method.
 */
package com.lanmenex.smartlife.sdk.register;

import android.text.TextUtils;

import com.lanmenex.smartlife.sdk.WCloudUser;
import com.lanmenex.smartlife.sdk.login.WCloudAuthorization;
import com.lanmenex.smartlife.sdk.network.BaseObserver;
import com.lanmenex.smartlife.sdk.network.NetworkManager;
import com.lanmenex.smartlife.sdk.network.WCloudHTTPError;
import com.lanmenex.smartlife.sdk.network.callback.WCloudHttpCallback;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class WCloudBaseRegisterProvider implements WCloudRegisterProvider {
    @Override
    public void fetchRegisterCode(int userType, String username, String nationCode, final WCloudHttpCallback<Object> callback) {
        if (callback == null) {
            return;
        }
        String finalCountryCode = nationCode;
        // Removes every plus sign, so "+86" is sent as "86"; a null or empty code is sent as
        // given.
        if (!TextUtils.isEmpty(nationCode) && nationCode.contains("+")) {
            finalCountryCode = nationCode.replace("+", "");
        }
        Map<String, Object> map = new HashMap<>();
        map.put("code_type", WCloudUser.AuthCode_Type.Register.getValue());
        map.put("user_type", userType);
        map.put("username", username);
        map.put("nation_code", finalCountryCode);
        // subscribeOn moves the network call onto an io thread, so the caller is not blocked.
        NetworkManager.getInstance().getDefaultService().userAuthCode(map).subscribeOn(Schedulers.io()).subscribe(new BaseObserver<Object>() {
            @Override
            public void onSuccess(Object wCloudUser) {
                callback.httpSuccessCallback(wCloudUser);
            }

            @Override
            public void onFailure(WCloudHTTPError error) {
                callback.httpFailureCallback(error);
            }
        });
    }

    @Override
    public void registerNewer(int userType, String authCode, String username, String password, final WCloudHttpCallback<Object> callback) {
        if (callback == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("username", username);
        map.put("auth_code", authCode);
        // mobile_os is always 1, and the nickname starts out equal to the username.
        map.put("mobile_os", 1);
        map.put("nickname", username);
        map.put("password", password);
        map.put("user_type", userType);
        NetworkManager.getInstance().getDefaultService().userRegister(map).subscribeOn(Schedulers.io()).subscribe(new BaseObserver<WCloudAuthorization>() {
            @Override
            public void onSuccess(WCloudAuthorization authorization) {
                // The returned authorization is passed to the caller as an Object and is not
                // stored in the session here.
                callback.httpSuccessCallback(authorization);
            }

            @Override
            public void onFailure(WCloudHTTPError error) {
                callback.httpFailureCallback(error);
            }
        });
    }
}
