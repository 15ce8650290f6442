package com.lanmenex.smartlife.sdk.network;

import com.lanmenex.smartlife.sdk.login.WCloudAuthorization;

/**
 * Set by the app: names the envelope code that means "access token expired" and hears of each new
 * authorization that an automatic refresh brings.
 */
public interface WCloudTokenRefreshListener {

    void refreshToken(WCloudAuthorization authorization);

    int getErrorCode();
}
