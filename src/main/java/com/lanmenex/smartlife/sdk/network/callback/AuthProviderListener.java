/*
 * Receives one call's outcome, either the parsed result or a WCloudHTTPError.
 */
package com.lanmenex.smartlife.sdk.network.callback;

import com.lanmenex.smartlife.sdk.network.WCloudHTTPError;

public interface AuthProviderListener<T> {

    void httpSuccessCallback(T t);

    void httpFailureCallback(WCloudHTTPError error);
}
