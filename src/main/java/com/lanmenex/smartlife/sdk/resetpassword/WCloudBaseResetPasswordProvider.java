/*
 * Sends password-reset requests through the default network service. fetchResetCode requests an
 * auth code of the ResetPWD type, using the same endpoint and nation-code handling as
 * registration. passwordResetByAuthcode and passwordReset both call the resetPwd endpoint and
 * differ only in what proves the user's identity: the emailed or texted auth_code, or the old
 * password in password_old. Every method returns without sending a request when the callback is
 * null. Each request is subscribed on RxJava's io scheduler, and BaseObserver's result goes
 * straight to the callback.
 */
package com.lanmenex.smartlife.sdk.resetpassword;

import android.text.TextUtils;

import com.lanmenex.smartlife.sdk.WCloudUser;
import com.lanmenex.smartlife.sdk.network.BaseObserver;
import com.lanmenex.smartlife.sdk.network.NetworkManager;
import com.lanmenex.smartlife.sdk.network.WCloudHTTPError;
import com.lanmenex.smartlife.sdk.network.callback.WCloudHttpCallback;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class WCloudBaseResetPasswordProvider implements WCloudResetPasswordProvider {
    @Override
    public void fetchResetCode(int userType, String username, String nationCode, final WCloudHttpCallback<Object> callback) {
        if (callback == null) {
            return;
        }
        String finalCountryCode = nationCode;
        // Every plus sign is removed, so "+1" becomes "1"; a null or empty code is sent unchanged.
        if (!TextUtils.isEmpty(nationCode) && nationCode.contains("+")) {
            finalCountryCode = nationCode.replace("+", "");
        }
        Map<String, Object> map = new HashMap<>();
        map.put("code_type", WCloudUser.AuthCode_Type.ResetPWD.getValue());
        map.put("user_type", userType);
        map.put("username", username);
        map.put("nation_code", finalCountryCode);
        // This is the same endpoint registration uses; only code_type tells the server to issue a
        // reset code.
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
    public void passwordResetByAuthcode(String username, String newPassword, String code,
                                        final WCloudHttpCallback<Object> callback) {
        if (callback == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("username", username);
        // mobile_os is always 1, matching the registration request.
        map.put("mobile_os", 1);
        map.put("auth_code", code);
        map.put("password", newPassword);
        NetworkManager.getInstance().getDefaultService().resetPwd(map).subscribeOn(Schedulers.io()).subscribe(new BaseObserver<WCloudUser>() {
            @Override
            public void onSuccess(WCloudUser wCloudUser) {
                // The WCloudUser result is passed to the caller as an Object, so the caller must
                // cast it.
                callback.httpSuccessCallback(wCloudUser);
            }

            @Override
            public void onFailure(WCloudHTTPError error) {
                callback.httpFailureCallback(error);
            }
        });
    }

    @Override
    public void passwordReset(String username, String originPassword, String newPassword,
                              final WCloudHttpCallback<Object> callback) {
        if (callback == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("username", username);
        map.put("mobile_os", 1);
        // The old password takes the place of auth_code; the request goes to the same resetPwd
        // endpoint.
        map.put("password_old", originPassword);
        map.put("password", newPassword);
        NetworkManager.getInstance().getDefaultService().resetPwd(map).subscribeOn(Schedulers.io()).subscribe(new BaseObserver<WCloudUser>() {
            @Override
            public void onSuccess(WCloudUser wCloudUser) {
                callback.httpSuccessCallback(wCloudUser);
            }

            @Override
            public void onFailure(WCloudHTTPError error) {
                callback.httpFailureCallback(error);
            }
        });
    }
}
