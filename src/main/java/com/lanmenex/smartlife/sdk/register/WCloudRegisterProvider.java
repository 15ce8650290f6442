/*
 * Declares two registration calls that return nothing and report their outcome through a
 * WCloudHttpCallback of Object.
 */
package com.lanmenex.smartlife.sdk.register;

import com.lanmenex.smartlife.sdk.network.callback.WCloudHttpCallback;

public interface WCloudRegisterProvider {

    void fetchRegisterCode(int userType, String username, String nationCode, WCloudHttpCallback<Object> callback);

    void registerNewer(int userType, String authCode, String username, String password, WCloudHttpCallback<Object> callback);
}
