/*
 * Hands out an OkHttpClient through one shared instance, first passing the given settings to
 * NetworkManager and then reading its client.
 */
package com.lanmenex.smartlife.sdk.network;

import com.lanmenex.smartlife.sdk.WCloudSystemSettings;

import okhttp3.OkHttpClient;

public class ClientUtil {

    private static final ClientUtil INSTANCE = new ClientUtil();

    public static ClientUtil getInstance() {
        return INSTANCE;
    }

    /**
     * The signing client that NetworkManager builds for these settings.
     */
    public OkHttpClient getClient(WCloudSystemSettings settings) {
        // init runs on every call and before the client is read.
        NetworkManager.getInstance().init(settings);
        return NetworkManager.getInstance().getOkHttpClient();
    }
}
