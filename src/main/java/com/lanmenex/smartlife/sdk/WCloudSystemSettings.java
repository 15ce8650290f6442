/*
 * Configuration for the cloud SDK: app credentials, region, language, push keys, network timeout,
 * context, a debug flag, and a map of named hosts with fallback lookup. The enums map regions and
 * languages to the numeric and string codes they carry. WCloudSessionManager.configSystemSetting
 * passes an instance to NetworkManager.
 */
package com.lanmenex.smartlife.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import java.util.Map;

public class WCloudSystemSettings {

    /**
     * Every instance's serviceType is fixed to Field by the final field below.
     */
    public enum ServiceType {

        Development(0),
        Field(1);

        private int value;

        ServiceType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum ServiceLocation {
        CN(1),
        US(2),
        EU(3),
        INDIA(4),
        //Test/Development
        CN_TEST(5),
        CN_DEV(6),

        AIRMATE(7),
        AIRMATE_TEST(8),
        EUPA(9),
        EUPA_TEST(10);

        private int value;

        ServiceLocation(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Both 0 and any value without a matching location fall back to CN. For example,
         * getByValue(9) gives EUPA and getByValue(42) gives CN.
         */
        public static ServiceLocation getByValue(int value) {
            if (value == 0) {
                return CN;
            } else {
                for (ServiceLocation serviceLocation : values()) {
                    if (serviceLocation.getValue() == value) {
                        return serviceLocation;
                    }
                }
            }
            return CN;
        }
    }

    /**
     * Each language carries two codes, value and weatherLang, which differ only for CN ("zh_CN"
     * and "zh") and TW ("zh_TW" and "zh-hant").
     */
    public enum WCloudLanguageType {
        WCloudLanguageType_CN("zh_CN", "zh"),
        WCloudLanguageType_EN("en", "en"),
        WCloudLanguageType_DE("de", "de"),
        WCloudLanguageType_FR("fr", "fr"),
        WCloudLanguageType_IT("it", "it"),
        WCloudLanguageType_RU("ru", "ru"),
        WCloudLanguageType_TW("zh_TW", "zh-hant"),
        WCloudLanguageType_ES("es", "es"),
        WCloudLanguageType_VN("vi", "vi"),
        WCloudLanguageType_KR("ko", "ko"),
        WCloudLanguageType_PT("pt", "pt"),
        WCloudLanguageType_JP("ja", "ja"),
        WCloudLanguageType_TR("tr", "tr");
        String value;
        String weatherLang;

        WCloudLanguageType(String value, String weatherLang) {
            this.value = value;
            this.weatherLang = weatherLang;
        }

        public String getValue() {
            return value;
        }

        public String getWeatherLang() {
            return weatherLang;
        }
    }

    public final ServiceType serviceType = ServiceType.Field;

    public String appId;

    public String appKey;

    public String appSecret;

    public ServiceLocation serviceLocation;

    public WCloudLanguageType languageType;

    public boolean isAutoRefreshToken;

    public String pushAppKey;
    public String pushAppSecret;

    /**
     * Stored as given; no unit or range is checked here.
     */
    public int defaultNetworkTimeout;

    public Context context;

    public WCloudSystemSettings() {
    }

    /**
     * Copies every setting except the host map and the debug flag, which start empty and false in
     * the copy. The context is shared by reference.
     */
    public WCloudSystemSettings(WCloudSystemSettings other) {
        appId = other.appId;
        appKey = other.appKey;
        appSecret = other.appSecret;
        pushAppKey = other.pushAppKey;
        pushAppSecret = other.pushAppSecret;
        defaultNetworkTimeout = other.defaultNetworkTimeout;
        serviceLocation = other.serviceLocation;
        languageType = other.languageType;
        isAutoRefreshToken = other.isAutoRefreshToken;
        context = other.context;
    }

    /**
     * A second call with the same key replaces the earlier host.
     */
    public void addHost(String key, String host) {
        hosts.put(key, host);
    }

    public static final String KEY_MAIN_HOST = "MAIN_HOST";
    public static final String KEY_MESSAGE_HOST = "MESSAGE_HOST";
    public static final String KEY_WS_HOST = "WS_HOST";
    public static final String KEY_SCENE_HOST = "SCENE_HOST";

    private ArrayMap<String, String> hosts = new ArrayMap<>();

    /**
     * Falls back when the key is missing or its host is null or empty. For example, with only
     * WS_HOST added, getOrDefaultHost(KEY_MAIN_HOST, d) returns d.
     */
    public String getOrDefaultHost(String key, String defaultHost) {
        if (hosts.containsKey(key)) {
            String host = hosts.get(key);
            if (!TextUtils.isEmpty(host)) {
                return host;
            }
        }
        return defaultHost;
    }

    /**
     * Returns the backing map itself, so changes made through it affect later lookups.
     */
    public Map<String, String> getHosts() {
        return hosts;
    }

    /**
     * False until openDebug(true) is called.
     */
    private boolean openDebug;

    public boolean isOpenDebug() {
        return openDebug;
    }

    public void openDebug(boolean openDebug) {
        this.openDebug = openDebug;
    }
}
