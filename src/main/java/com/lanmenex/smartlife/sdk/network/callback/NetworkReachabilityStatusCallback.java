package com.lanmenex.smartlife.sdk.network.callback;

public interface NetworkReachabilityStatusCallback {
}
