/*
 * Authenticates from an authorization supplied at construction, without any network request.
 * authenticate installs it in WCloudSessionManager and reports success when its access token is
 * non-empty; otherwise it reports a DATA_ERROR. Expiry is not checked here; that check belongs to
 * the inherited refreshUserToken.
 */
package com.lanmenex.smartlife.sdk.login;

import android.text.TextUtils;

import com.lanmenex.smartlife.sdk.WCloudLoginManager;
import com.lanmenex.smartlife.sdk.WCloudSessionManager;
import com.lanmenex.smartlife.sdk.network.WCloudHTTPError;
import com.lanmenex.smartlife.sdk.network.callback.AuthProviderListener;

public class WCloudCacheProvider extends WCloudBaseAuthProvider {

    /**
     * Set only by the constructor and never replaced afterwards.
     */
    private WCloudAuthorization authorization;

    public WCloudCacheProvider(WCloudAuthorization authorization) {
        this.authorization = authorization;
    }

    @Override
    public void authenticate(WCloudLoginManager authManager, AuthProviderListener<WCloudAuthorization> listener) {
        super.authenticate(authManager, listener);
        // A null listener or authorization ends the call with no callback at all.
        if (listener == null || authorization == null) return;

        if (authorization != null && !TextUtils.isEmpty(authorization.getAccessToken())) {
            WCloudSessionManager.sharedInstance().configAuthorization(authorization);
            listener.httpSuccessCallback(authorization);
        } else {
            listener.httpFailureCallback(new WCloudHTTPError(WCloudHTTPError.ErrorType.DATA_ERROR.getErrorCode(), WCloudHTTPError.ErrorType.DATA_ERROR.getErrorMsg()));
        }
    }
}
