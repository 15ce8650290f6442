/*
 * Lets every request through untouched while online. Offline, it rewrites the request to force
 * OkHttp to answer only from its HTTP cache.
 */
package com.lanmenex.smartlife.sdk.network.interceptor;

import com.lanmenex.smartlife.sdk.WCloudSessionManager;
import com.lanmenex.smartlife.sdk.network.NetworkUtil;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Offline, requests are answered from the client's HTTP cache.
 */
public class CacheInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Without an application context, NetworkUtil reports the network as available, so the
        // request goes to the network.
        if (NetworkUtil.isNetworkAvailable(WCloudSessionManager.sharedInstance().getApplication())) {
            return chain.proceed(chain.request());
        }
        // With FORCE_CACHE and no cached copy, OkHttp answers 504 instead of touching the network.
        return chain.proceed(chain.request().newBuilder().cacheControl(CacheControl.FORCE_CACHE).build());
    }
}
