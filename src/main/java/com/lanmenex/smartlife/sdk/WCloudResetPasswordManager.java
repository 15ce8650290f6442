/*
 * Password-change calls that pass their arguments unchanged to the given
 * WCloudResetPasswordProvider, which performs the request and reports through the callback.
 */
package com.lanmenex.smartlife.sdk;

import com.lanmenex.smartlife.sdk.network.callback.WCloudHttpCallback;
import com.lanmenex.smartlife.sdk.resetpassword.WCloudResetPasswordProvider;

/**
 * @description 修改密码相关API
 *
 */
public class WCloudResetPasswordManager {

    public void fetchResetCode(int userType, String userCell, String cntryCode, WCloudResetPasswordProvider resetProvider, WCloudHttpCallback<Object> httpCallback) {
        resetProvider.fetchResetCode(userType, userCell, cntryCode, httpCallback);
    }

    /**
     * Resets the password by auth code, while passwordReset below takes the old password instead;
     * neither checks its arguments here.
     */
    public void passwordResetByAuthcode(String username, String newPassword, String authcode, WCloudResetPasswordProvider resetProvider, WCloudHttpCallback<Object> httpCallback) {
        resetProvider.passwordResetByAuthcode(username, newPassword, authcode, httpCallback);
    }

    public void passwordReset(String cellPhone, String oldPassword, String newPassword, WCloudResetPasswordProvider resetProvider, WCloudHttpCallback<Object> httpCallback) {
        resetProvider.passwordReset(cellPhone, oldPassword, newPassword, httpCallback);
    }
}
