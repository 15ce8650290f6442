/*
 * Builds and caches one Retrofit client per backend (user, scene and message), each kept in its
 * own static field. Each factory reads the session's system settings and computes that backend's
 * base URL. If the URL matches the cached client's baseUrl, it returns that client. Otherwise it
 * builds a replacement with its own WCloudNetConnectivity, an OkHttpClient from ClientUtil, and a
 * CommonService proxy using Gson conversion and RxJava2 call adapters. userServiceClientLee routes
 * a ServerPort value to the matching factory. getServerPort applies the same mapping but returns
 * only the URL string.
 */
package com.lanmenex.smartlife.sdk.network;

import android.content.Context;
import android.text.TextUtils;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.lanmenex.smartlife.sdk.WCloudSessionManager;
import com.lanmenex.smartlife.sdk.WCloudSystemSettings;
import com.lanmenex.smartlife.sdk.network.callback.NetworkReachabilityStatusCallback;
import com.lanmenex.smartlife.sdk.network.interceptor.SecureSignInterceptor;
import com.lanmenex.smartlife.sdk.network.service.CommonService;
import com.lanmenex.smartlife.sdk.utils.WCloudSystemUtils;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WCloudHTTPClient {


    /**
     * Process-wide caches, one per ServerPort; each factory replaces its own field whenever its
     * computed URL no longer matches the cached baseUrl.
     */
    public static WCloudHTTPClient _WCloudHTTPClient;
    public static WCloudHTTPClient _WCloudHTTPSceneClient;
    public static WCloudHTTPClient _WCloudHTTPMsgClient;

    /**
     * Holds Retrofit's parsed form of the base URL, which the factories compare against the
     * freshly computed string to decide on reuse.
     */
    public String baseUrl;
    public CommonService serverInstance;
    private String TAG = this.getClass().getSimpleName() + "===";
    /**
     * Assigned only inside the three factory methods; each rebuilt client gets a fresh instance
     * bound to the settings' context.
     */
    private WCloudNetConnectivity netConnectivity;


    public enum ServerPort {
        MAIN, SCENE , MESSAGE
    }


    public void startMonitorNetwork(Context context, NetworkReachabilityStatusCallback callback){
        netConnectivity.startMonitoring(context, callback);
    }

    public boolean getNetworkReachabilityStatus() {
        return netConnectivity.isReachable();
    }


    /**
     * SCENE and MESSAGE go to their own factories; every other value, including MAIN and null,
     * goes to defaultServiceClient.
     */
    public static WCloudHTTPClient userServiceClientLee(ServerPort port) {
        WCloudHTTPClient client = null;
        if (port == ServerPort.SCENE) {
            client = sceneServiceClient();
        } else if(port == ServerPort.MESSAGE){
            client = msgServiceClient();
        } else {
            client = defaultServiceClient();
        }
        return client;
    }

    public static WCloudHTTPClient defaultServiceClient() {
        WCloudSystemSettings settings = WCloudSessionManager.sharedInstance().systemSettings;
        String serviceBaseUrl = WCloudSystemUtils.userServiceBaseUrl(settings);
        // A changed server URL in settings yields a new client on the next call, while an
        // unchanged one reuses the cached client.
        if (_WCloudHTTPClient != null && TextUtils.equals(serviceBaseUrl, _WCloudHTTPClient.baseUrl)) {
            return _WCloudHTTPClient;
        }
        _WCloudHTTPClient = new WCloudHTTPClient();
        _WCloudHTTPClient.netConnectivity = new WCloudNetConnectivity(settings.context);
        OkHttpClient okHttpClient = ClientUtil.getInstance().getClient(settings);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(serviceBaseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        _WCloudHTTPClient.serverInstance = retrofit.create(CommonService.class);
        // Stored from retrofit.baseUrl() rather than the raw string, so reuse depends on the
        // parsed URL text matching what settings return.
        _WCloudHTTPClient.baseUrl = retrofit.baseUrl().toString();
        return _WCloudHTTPClient;
    }

    public static WCloudHTTPClient msgServiceClient() {

        WCloudSystemSettings settings = WCloudSessionManager.sharedInstance().systemSettings;
        String serviceBaseUrl = WCloudSystemUtils.messageServiceBaseUrl(settings);
        // Same reuse rule, keyed on the message-service URL and the message cache field.
        if (_WCloudHTTPMsgClient != null && TextUtils.equals(_WCloudHTTPMsgClient.baseUrl, serviceBaseUrl)) {
            return _WCloudHTTPMsgClient;
        }

        SecureSignInterceptor secureSignInterceptor = new SecureSignInterceptor();

        _WCloudHTTPMsgClient = new WCloudHTTPClient();
        _WCloudHTTPMsgClient.netConnectivity = new WCloudNetConnectivity(settings.context);
        OkHttpClient okHttpClient = ClientUtil.getInstance().getClient(settings);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(serviceBaseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        _WCloudHTTPMsgClient.serverInstance = retrofit.create(CommonService.class);
        _WCloudHTTPMsgClient.baseUrl = retrofit.baseUrl().toString();
        return _WCloudHTTPMsgClient;
    }

    public static WCloudHTTPClient sceneServiceClient() {
        WCloudSystemSettings settings = WCloudSessionManager.sharedInstance().systemSettings;
        String serviceBaseUrl = WCloudSystemUtils.sceneServiceBaseUrl(settings);
        // Same reuse rule, keyed on the scene-service URL and the scene cache field.
        if (_WCloudHTTPSceneClient != null && TextUtils.equals(serviceBaseUrl, _WCloudHTTPSceneClient.baseUrl)) {
            return _WCloudHTTPSceneClient;
        }
        _WCloudHTTPSceneClient = new WCloudHTTPClient();
        _WCloudHTTPSceneClient.netConnectivity = new WCloudNetConnectivity(settings.context);
        OkHttpClient okHttpClient = ClientUtil.getInstance().getClient(settings);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(serviceBaseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        _WCloudHTTPSceneClient.serverInstance = retrofit.create(CommonService.class);
        _WCloudHTTPSceneClient.baseUrl = retrofit.baseUrl().toString();
        return _WCloudHTTPSceneClient;
    }

    /**
     * Resolves a port to a URL without building or touching any cached client; null or MAIN yields
     * the user-service URL, so the empty initial value is always replaced.
     */
    public static String getServerPort(ServerPort port, WCloudSystemSettings settings) {
        String serviceBaseUrl = "";
        if (port == ServerPort.SCENE) {
            serviceBaseUrl = WCloudSystemUtils.sceneServiceBaseUrl(settings);
        } else if( port==ServerPort.MESSAGE) {
            serviceBaseUrl = WCloudSystemUtils.messageServiceBaseUrl(settings);
        } else {
            serviceBaseUrl = WCloudSystemUtils.userServiceBaseUrl(settings);
        }
        return serviceBaseUrl;
    }

    public WCloudNetConnectivity getConnectivity() {
        return netConnectivity;
    }

}
