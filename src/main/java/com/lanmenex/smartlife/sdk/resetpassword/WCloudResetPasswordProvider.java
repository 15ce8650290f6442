/*
 * Declares three password calls: fetching a reset code, resetting with a code, and changing a
 * password given the original one. All three report through a WCloudHttpCallback.
 */
package com.lanmenex.smartlife.sdk.resetpassword;

import com.lanmenex.smartlife.sdk.network.callback.WCloudHttpCallback;

public interface WCloudResetPasswordProvider {

    void fetchResetCode(int userType, String username, String nationCode, WCloudHttpCallback<Object> callback);

    void passwordResetByAuthcode(String username, String newPassword, String code, WCloudHttpCallback<Object> callback);

    void passwordReset(String username, String originPassword, String newPassword, WCloudHttpCallback<Object> callback);
}
