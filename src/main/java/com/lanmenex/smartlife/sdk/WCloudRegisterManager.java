/*
 * Registration helpers for the cloud account. Fetching a registration code and creating an account
 * go straight to the given WCloudRegisterProvider. Auth-code verification is instead posted by
 * this class itself through the default network service. The three authCodeVerify4 methods differ
 * only in the code_type they send.
 */
package com.lanmenex.smartlife.sdk;

import com.lanmenex.smartlife.sdk.network.BaseObserver;
import com.lanmenex.smartlife.sdk.network.NetworkManager;
import com.lanmenex.smartlife.sdk.network.WCloudHTTPError;
import com.lanmenex.smartlife.sdk.network.callback.WCloudHttpCallback;
import com.lanmenex.smartlife.sdk.register.WCloudRegisterProvider;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class WCloudRegisterManager {

    public void fetchRegisterCode(int userType, String userCell, String cntryCode, WCloudRegisterProvider registerProvider, WCloudHttpCallback<Object> httpCallback) {
        registerProvider.fetchRegisterCode(userType, userCell, cntryCode, httpCallback);
    }

    public void registerNewer(int userType, String authCode, String username, String password, WCloudRegisterProvider registerProvider, WCloudHttpCallback<Object> httpCallback) {

        registerProvider.registerNewer(userType, authCode, username, password, httpCallback);
    }

    /**
     * Sends code_type 1; authCodeVerify4Password sends 2 and authCodeVerify4Login sends 3.
     */
    public void authCodeVerify4Register(String authCode, String account, WCloudHttpCallback<Object> callback) {
        authCodeVerify(authCode, 1, account, callback);
    }

    public void authCodeVerify4Password(String authCode, String account, WCloudHttpCallback<Object> callback) {
        authCodeVerify(authCode, 2, account, callback);
    }

    public void authCodeVerify4Login(String authCode, String account, WCloudHttpCallback<Object> callback) {
        authCodeVerify(authCode, 3, account, callback);
    }

    protected void authCodeVerify(String authCode, int codeType, String account, final WCloudHttpCallback<Object> callback) {
        // Builds the request body. For example, authCodeVerify4Login("123456", "a") gives
        // auth_code "123456", code_type 3 and username "a".
        Map<String, Object> params = new HashMap<>();
        params.put("auth_code", authCode);
        params.put("code_type", codeType);
        params.put("username", account);

        // The request is subscribed on the IO scheduler with no observeOn, so the callbacks are
        // not moved to the main thread. Callers that touch views must switch threads themselves.
        NetworkManager.getInstance()
                .getDefaultService()
                .authCodeVerify(params)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<Object>() {
                    // Each BaseObserver result is passed unchanged to the matching callback
                    // method.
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

}
