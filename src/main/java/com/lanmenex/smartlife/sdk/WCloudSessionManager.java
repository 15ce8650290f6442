/*
 * Process-wide session state behind a lazily created singleton. It holds the system settings, the
 * logged-in user's authorization and auth provider, the device manager, the notification and
 * token-refresh listeners, and the WCloudApplication. Setting the system settings also drops the
 * cached HTTP client and initialises NetworkManager, so it must run before network calls depend on
 * those settings. Most other members are plain holders that are overwritten on set and return null
 * until set.
 */
package com.lanmenex.smartlife.sdk;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lanmenex.smartlife.sdk.device.WCloudDeviceManager;
import com.lanmenex.smartlife.sdk.device.entity.WCloudDevice;
import com.lanmenex.smartlife.sdk.login.WCloudAuthProvider;
import com.lanmenex.smartlife.sdk.login.WCloudAuthorization;
import com.lanmenex.smartlife.sdk.network.GsonTypeAdapter;
import com.lanmenex.smartlife.sdk.network.NetworkManager;
import com.lanmenex.smartlife.sdk.network.WCloudHTTPClient;
import com.lanmenex.smartlife.sdk.network.WCloudTokenRefreshListener;

import java.util.List;
import java.util.Map;

public class WCloudSessionManager {
    private static final String LOG_TAG = "ArgSessionManager";

    /**
     * Created on the first sharedInstance call and not replaced afterwards.
     */
    private static WCloudSessionManager _WCloudSessionManager;

    private WCloudDeviceManager wcloudDeviceManager = new WCloudDeviceManager();

    /**
     * Static, but rewritten by every constructor call, so it holds the Gson of the most recently
     * built manager. That Gson uses GsonTypeAdapter for values typed as Map<String, Object>.
     */
    public static Gson GSON;

    public WCloudSystemSettings systemSettings;

    private WCloudAuthProvider authProvider;

    private WCloudAuthorization authorization;

    private WCloudNotificationListener notificationListener;

    private WCloudNotificationOpenListener notificationOpenListener;

    private WCloudApplication mApplication;

    private WCloudTokenRefreshListener mTokenRefreshListener;

    public WCloudSessionManager() {
        GSON = new GsonBuilder().registerTypeAdapter(new TypeToken<Map<String, Object>>() {
        }.getType(), new GsonTypeAdapter()).create();
    }

    public static WCloudSessionManager sharedInstance() {
        if (_WCloudSessionManager == null)
            _WCloudSessionManager = new WCloudSessionManager();
        return _WCloudSessionManager;
    }

    public void configSystemSetting(WCloudSystemSettings settings) {
        // The settings are written on the shared instance, while NetworkManager below receives
        // this object's systemSettings field; the two match when the call is made on
        // sharedInstance(). If no shared instance exists yet, only NetworkManager.init runs, using
        // whatever this object already held.
        if (_WCloudSessionManager != null) {
            _WCloudSessionManager.systemSettings = settings;
            // drop the cached HTTP client so the new settings take effect
            if (WCloudHTTPClient._WCloudHTTPClient != null) {
                WCloudHTTPClient._WCloudHTTPClient = null;
            }
        }
        NetworkManager.getInstance().init(systemSettings);
    }

    public void configUserAuthProvider(WCloudAuthProvider authProvider) {
        this.authProvider = authProvider;
    }

    /**
     * WCloudLoginManager.login sets this after a successful authentication, together with
     * configUserAuthProvider.
     */
    public void configAuthorization(WCloudAuthorization authorization) {
        this.authorization = authorization;
    }

    /**
     * Device state lives in this session's WCloudDeviceManager; configMutableDevices and
     * getDevices both delegate to it.
     */
    public void configMutableDevices(Map<String, WCloudDevice> mutableDevices) {
        wcloudDeviceManager.configMutableDevices(mutableDevices);
    }

    public WCloudSystemSettings getSystemSettings() {
        return systemSettings;
    }

    public WCloudAuthProvider getAuthProvider() {
        return authProvider;
    }

    public WCloudAuthorization getAuthorization() {
        return authorization;
    }

    public List<WCloudDevice> getDevices() {
        return wcloudDeviceManager.getDevices();
    }

    public WCloudDeviceManager getWCloudDeviceManager() {
        return wcloudDeviceManager;
    }

    public WCloudNotificationListener getNotificationListener() {
        return notificationListener;
    }

    public void setNotificationListener(WCloudNotificationListener notificationListener) {
        this.notificationListener = notificationListener;
    }

    public WCloudNotificationOpenListener getNotificationOpenListener() {
        return notificationOpenListener;
    }

    public void setNotificationOpenListener(WCloudNotificationOpenListener notificationOpenListener) {
        this.notificationOpenListener = notificationOpenListener;
    }

    /**
     * 请确保在 Application 完成 WCloudSessionManager 初始化
     *
     * @param application application
     */
    public WCloudSessionManager init(WCloudApplication application) {
        // Stored for getApplication, which returns null until init has run. Returning this lets
        // calls chain, for example sharedInstance().init(app).
        mApplication = application;
        return this;
    }

    public WCloudApplication getApplication() {
        return mApplication;
    }

    public WCloudTokenRefreshListener getTokenRefreshListener() {
        return mTokenRefreshListener;
    }

    /**
     * Holds a single listener, replaced on each set.
     */
    public void setTokenRefreshListener(WCloudTokenRefreshListener tokenRefreshListener) {
        this.mTokenRefreshListener = tokenRefreshListener;
    }
}
