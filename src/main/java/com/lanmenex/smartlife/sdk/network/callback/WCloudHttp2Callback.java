package com.lanmenex.smartlife.sdk.network.callback;

import com.lanmenex.smartlife.sdk.network.WCloudHTTPError;

/**
 * For calls that answer several times: once per result, then httpCompleteCallback.
 */
public interface WCloudHttp2Callback<T> {

    void httpSuccessCallback(T t);

    void httpFailureCallback(WCloudHTTPError error);

    void httpCompleteCallback();
}
