/*
 * Result callback for a single call. httpCompleteCallback does nothing unless overridden.
 */
package com.lanmenex.smartlife.sdk.network.callback;

import com.lanmenex.smartlife.sdk.network.WCloudHTTPError;

public interface WCloudHttpCallback<T> {

    void httpSuccessCallback(T t);

    void httpFailureCallback(WCloudHTTPError error);

    default void httpCompleteCallback() {
    }
}
