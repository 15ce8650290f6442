/*
 * Runs login and account deletion through a given WCloudAuthProvider and reports the outcome to a
 * caller listener. A successful login stores both the returned authorization and the provider used
 * in the shared WCloudSessionManager before the caller is told. Instances come from initialize,
 * which binds sessionManager to the shared session.
 */
package com.lanmenex.smartlife.sdk;

import com.lanmenex.smartlife.sdk.error.InvalidArgumentError;
import com.lanmenex.smartlife.sdk.login.WCloudAuthProvider;
import com.lanmenex.smartlife.sdk.login.WCloudAuthorization;
import com.lanmenex.smartlife.sdk.network.WCloudHTTPError;
import com.lanmenex.smartlife.sdk.network.callback.AuthProviderListener;
import com.lanmenex.smartlife.sdk.network.callback.WCloudHttpCallback;

public class WCloudLoginManager {

    public WCloudSessionManager sessionManager;

    /**
     * Builds a new manager on every call; only the session behind sessionManager is shared.
     */
    public static WCloudLoginManager initialize() {
        WCloudLoginManager wcloudLoginManager = new WCloudLoginManager();
        wcloudLoginManager.sessionManager = WCloudSessionManager.sharedInstance();
        return wcloudLoginManager;
    }

    public void login(final WCloudAuthProvider authProvider, final AuthProviderListener<WCloudAuthorization> authProviderListener) {

        // Guards a manager created with new instead of initialize. The failure goes to the
        // listener as an InvalidArgumentError rather than as a thrown exception.
        if (sessionManager == null) {
            authProviderListener.httpFailureCallback(new InvalidArgumentError("Session name may not be null"));
            return;
        }

        authProvider.authenticate(this, new AuthProviderListener<WCloudAuthorization>() {
            @Override
            public void httpSuccessCallback(WCloudAuthorization response) {
                // The session is updated through sharedInstance() before forwarding, so the
                // listener can already read the authorization and the provider from it.
                WCloudSessionManager.sharedInstance().configAuthorization(response);
                WCloudSessionManager.sharedInstance().configUserAuthProvider(authProvider);
                authProviderListener.httpSuccessCallback(response);
            }

            @Override
            public void httpFailureCallback(WCloudHTTPError error) {
                authProviderListener.httpFailureCallback(error);
            }
        });
    }

    public void deleteAccount(String auth_code,final WCloudAuthProvider authProvider , final AuthProviderListener<Object> authProviderListener){
        if (sessionManager == null) {
            authProviderListener.httpFailureCallback(new InvalidArgumentError("Session name may not be null"));
            return;
        }
        // The result is only forwarded; the authorization and provider stored in the session are
        // left unchanged.
        authProvider.deleteAccount(auth_code, new WCloudHttpCallback<Object>() {
            @Override
            public void httpSuccessCallback(Object o) {
                authProviderListener.httpSuccessCallback(o);
            }

            @Override
            public void httpFailureCallback(WCloudHTTPError error) {
                authProviderListener.httpFailureCallback(error);
            }
        });
    }
}
