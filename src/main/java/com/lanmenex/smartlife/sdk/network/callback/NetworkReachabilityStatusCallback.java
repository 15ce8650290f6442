package com.lanmenex.smartlife.sdk.network.callback;

public interface NetworkReachabilityStatusCallback {

    /** Called on each connectivity change with whether any network is connected. */
    void onReachabilityStatusChanged(boolean reachable);
}
