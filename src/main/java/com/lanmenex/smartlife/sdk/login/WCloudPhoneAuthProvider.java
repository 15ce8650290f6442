/*
 * Logs in with a mobile number and password, plus an optional one-time code. The constructor
 * builds a parameter map, and authenticate posts it to the default service's login endpoint. The
 * map is public and mutable, so any change made to it before authenticate is sent. Unlike
 * auth-code and WeChat login, success passes the authorization to the listener without storing it
 * in the session manager. All other account calls behave as in the base class.
 */
package com.lanmenex.smartlife.sdk.login;

import android.text.TextUtils;

import com.lanmenex.smartlife.sdk.WCloudLoginManager;
import com.lanmenex.smartlife.sdk.network.BaseObserver;
import com.lanmenex.smartlife.sdk.network.NetworkManager;
import com.lanmenex.smartlife.sdk.network.WCloudHTTPError;
import com.lanmenex.smartlife.sdk.network.callback.AuthProviderListener;
import com.lanmenex.smartlife.sdk.network.callback.WCloudHttpCallback;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class WCloudPhoneAuthProvider extends WCloudBaseAuthProvider {

    public Map<String, String> params;

    public WCloudPhoneAuthProvider(String mobile, String password, String otp) {
        params = new HashMap<>();
        params.put("username", mobile);
        params.put("password", password);
        // The sms field is added only for a non-empty code, so a plain password login sends just
        // username and password.
        if (!TextUtils.isEmpty(otp)) {
            params.put("sms", otp);
        }
    }

    @Override
    public void authenticate(WCloudLoginManager authManager, AuthProviderListener<WCloudAuthorization> listener) {
        super.authenticate(authManager, listener);
        // Reuses the constructor's map, so calling authenticate again repeats exactly the same
        // login.
        NetworkManager.getInstance().getDefaultService().login(params)
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<WCloudAuthorization>() {
                    @Override
                    public void onSuccess(WCloudAuthorization object) {
                        listener.httpSuccessCallback(object);
                    }

                    @Override
                    public void onFailure(WCloudHTTPError error) {
                        listener.httpFailureCallback(error);
                    }
                });
    }

    @Override
    public void deleteAccount(String auth_code, WCloudHttpCallback<Object> callback) {
        super.deleteAccount(auth_code, callback);
    }

    /**
     * Sign-out behaves as in the base class, clearing the stored authorization and provider only
     * after the server confirms.
     */
    @Override
    public void signOut(WCloudHttpCallback<Object> callback) {
        super.signOut(callback);
    }
}
