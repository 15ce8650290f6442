/*
 * Resolves base URLs for the user, scene, message, websocket and policy/agreement H5 services from
 * a WCloudSystemSettings' service type and location. A static block fills five maps once when the
 * class loads, each keyed by a "TYPE.LOCATION" string built by key(); every lookup rebuilds the
 * same key from the settings and reads its map. The user, scene, message and websocket lookups
 * throw IllegalArgumentException when no entry exists, while the policy lookup returns null. Every
 * entry is registered under ServiceType.Field, so a settings object with another service type
 * finds nothing in any map.
 */
package com.lanmenex.smartlife.sdk.utils;

import com.lanmenex.smartlife.sdk.WCloudSystemSettings;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WCloudSystemUtils {
    /**
     * These HashMaps are written only in the static initializer below; after class loading the
     * lookup methods just read them.
     */
    private static final Map<String, String> __userServiceBaseUrl = new HashMap<>();
    private static final Map<String, String> __sceneServiceBaseUrl = new HashMap<>();
    private static final Map<String, String> __messageServiceBaseUrl = new HashMap<>();
    private static final Map<String, String> _websocketBaseUrl = new HashMap<>();
    private static final Map<String, String> _policyAndAgreementH5BaseUrl = new HashMap<>();
    /**
     * Joins the enum constant names with a dot, e.g. ServiceType.Field and ServiceLocation.EU give
     * the key "Field.EU".
     */
    private static final String URL_KEY_TEMPLATE = "%s.%s";

    static {
        // The user, scene and message maps each get ten entries, one per location registered here,
        // and their URLs end with a slash.
        __userServiceBaseUrl.put(key(WCloudSystemSettings.ServiceType.Field, WCloudSystemSettings.ServiceLocation.CN), "https://api-life.cloud-one.example/");
        __userServiceBaseUrl.put(key(WCloudSystemSettings.ServiceType.Field, WCloudSystemSettings.ServiceLocation.US), "https://api-life.cloud-two.example/");
        __userServiceBaseUrl.put(key(WCloudSystemSettings.ServiceType.Field, WCloudSystemSettings.ServiceLocation.INDIA), "https://api-life.cloud-two.example/");
        __userServiceBaseUrl.put(key(WCloudSystemSettings.ServiceType.Field, WCloudSystemSettings.ServiceLocation.CN_TEST), "http://api-life-test.cloud-one.example/");
        __userServiceBaseUrl.put(key(WCloudSystemSettings.ServiceType.Field, WCloudSystemSettings.ServiceLocation.CN_DEV), "http://203.0.113.10:5555/");
        __userServiceBaseUrl.put(key(WCloudSystemSettings.ServiceType.Field, WCloudSystemSettings.ServiceLocation.EU), "https://api-life-eu.cloud-two.example/");
        __userServiceBaseUrl.put(key(WCloudSystemSettings.ServiceType.Field, WCloudSystemSettings.ServiceLocation.AIRMATE_TEST), "http://api-life-test.cloud-one.example/");
        __userServiceBaseUrl.put(key(WCloudSystemSettings.ServiceType.Field, WCloudSystemSettings.ServiceLocation.AIRMATE), "https://api-life.cloud-one.example/");
        __userServiceBaseUrl.put(key(WCloudSystemSettings.ServiceType.Field, WCloudSystemSettings.ServiceLocation.EUPA_TEST), "http://api-life-test.cloud-one.example/");
        __userServiceBaseUrl.put(key(WCloudSystemSettings.ServiceType.Field, WCloudSystemSettings.ServiceLocation.EUPA), "https://api-life.cloud-one.example/");

        // Scene service URLs cover the same ten locations as the user service, so
        // sceneServiceBaseUrl succeeds wherever userServiceBaseUrl does.
        __sceneServiceBaseUrl.put(key(WCloudSystemSettings.ServiceType.Field, WCloudSystemSettings.ServiceLocation.CN), "https://api-life-scene.cloud-one.example/");
        __sceneServiceBaseUrl.put(key(WCloudSystemSettings.ServiceType.Field, WCloudSystemSettings.ServiceLocation.US), "https://api-life-scene.cloud-two.example/");
        __sceneServiceBaseUrl.put(key(WCloudSystemSettings.ServiceType.Field, WCloudSystemSettings.ServiceLocation.INDIA), "https://api-life-scene.cloud-two.example/");
        __sceneServiceBaseUrl.put(key(WCloudSystemSettings.ServiceType.Field, WCloudSystemSettings.ServiceLocation.CN_TEST), "http://api-life-scene-test.cloud-one.example/");
        __sceneServiceBaseUrl.put(key(WCloudSystemSettings.ServiceType.Field, WCloudSystemSettings.ServiceLocation.CN_DEV), "http://203.0.113.10:5559/");
        __sceneServiceBaseUrl.put(key(WCloudSystemSettings.ServiceType.Field, WCloudSystemSettings.ServiceLocation.EU), "https://api-life-scene-eu.cloud-two.example/");
        __sceneServiceBaseUrl.put(key(WCloudSystemSettings.ServiceType.Field, WCloudSystemSettings.ServiceLocation.AIRMATE_TEST), "http://api-life-scene-test.cloud-one.example/");
        __sceneServiceBaseUrl.put(key(WCloudSystemSettings.ServiceType.Field, WCloudSystemSettings.ServiceLocation.AIRMATE), "https://api-life-scene.cloud-one.example/");
        __sceneServiceBaseUrl.put(key(WCloudSystemSettings.ServiceType.Field, WCloudSystemSettings.ServiceLocation.EUPA_TEST), "http://api-life-scene-test.cloud-one.example/");
        __sceneServiceBaseUrl.put(key(WCloudSystemSettings.ServiceType.Field, WCloudSystemSettings.ServiceLocation.EUPA), "https://api-life-scene.cloud-one.example/");

        // Message service URLs also cover the same ten locations.
        __messageServiceBaseUrl.put(key(WCloudSystemSettings.ServiceType.Field, WCloudSystemSettings.ServiceLocation.CN), "https://api-life-msg.cloud-one.example/");
        __messageServiceBaseUrl.put(key(WCloudSystemSettings.ServiceType.Field, WCloudSystemSettings.ServiceLocation.US), "https://api-life-msg.cloud-two.example/");
        __messageServiceBaseUrl.put(key(WCloudSystemSettings.ServiceType.Field, WCloudSystemSettings.ServiceLocation.INDIA), "https://api-life-msg.cloud-two.example/");
        __messageServiceBaseUrl.put(key(WCloudSystemSettings.ServiceType.Field, WCloudSystemSettings.ServiceLocation.CN_TEST), "http://api-life-msg-test.cloud-one.example/");
        __messageServiceBaseUrl.put(key(WCloudSystemSettings.ServiceType.Field, WCloudSystemSettings.ServiceLocation.CN_DEV), "http://203.0.113.10:5560/");
        __messageServiceBaseUrl.put(key(WCloudSystemSettings.ServiceType.Field, WCloudSystemSettings.ServiceLocation.EU), "https://api-life-msg-eu.cloud-two.example/");
        __messageServiceBaseUrl.put(key(WCloudSystemSettings.ServiceType.Field, WCloudSystemSettings.ServiceLocation.AIRMATE_TEST), "http://api-life-msg-test.cloud-one.example/");
        __messageServiceBaseUrl.put(key(WCloudSystemSettings.ServiceType.Field, WCloudSystemSettings.ServiceLocation.AIRMATE), "https://api-life-msg.cloud-one.example/");
        __messageServiceBaseUrl.put(key(WCloudSystemSettings.ServiceType.Field, WCloudSystemSettings.ServiceLocation.EUPA_TEST), "http://api-life-msg-test.cloud-one.example/");
        __messageServiceBaseUrl.put(key(WCloudSystemSettings.ServiceType.Field, WCloudSystemSettings.ServiceLocation.EUPA), "https://api-life-msg.cloud-one.example/");

        // Only seven locations get a websocket URL, written without a trailing slash; for AIRMATE,
        // AIRMATE_TEST and EUPA, websocketServiceBaseUrl throws.
        _websocketBaseUrl.put(key(WCloudSystemSettings.ServiceType.Field, WCloudSystemSettings.ServiceLocation.CN), "https://api-life-ws.cloud-one.example");
        _websocketBaseUrl.put(key(WCloudSystemSettings.ServiceType.Field, WCloudSystemSettings.ServiceLocation.CN_TEST), "http://api-life-ws-test.cloud-one.example");
        _websocketBaseUrl.put(key(WCloudSystemSettings.ServiceType.Field, WCloudSystemSettings.ServiceLocation.CN_DEV), "http://203.0.113.10:5561");
        _websocketBaseUrl.put(key(WCloudSystemSettings.ServiceType.Field, WCloudSystemSettings.ServiceLocation.US), "https://api-life-ws.cloud-two.example");
        _websocketBaseUrl.put(key(WCloudSystemSettings.ServiceType.Field, WCloudSystemSettings.ServiceLocation.INDIA), "https://api-life-ws.cloud-two.example");
        _websocketBaseUrl.put(key(WCloudSystemSettings.ServiceType.Field, WCloudSystemSettings.ServiceLocation.EU), "https://api-life-ws-eu.cloud-two.example");
        _websocketBaseUrl.put(key(WCloudSystemSettings.ServiceType.Field, WCloudSystemSettings.ServiceLocation.EUPA_TEST), "http://api-life-ws-test.cloud-one.example");

        // All six policy entries share one URL; EUPA, EUPA_TEST, AIRMATE and AIRMATE_TEST have
        // none, so policyServiceBaseUrl returns null for them.
        _policyAndAgreementH5BaseUrl.put(key(WCloudSystemSettings.ServiceType.Field, WCloudSystemSettings.ServiceLocation.CN), "https://static.cloud-three.example/app");
        _policyAndAgreementH5BaseUrl.put(key(WCloudSystemSettings.ServiceType.Field, WCloudSystemSettings.ServiceLocation.CN_TEST), "https://static.cloud-three.example/app");
        _policyAndAgreementH5BaseUrl.put(key(WCloudSystemSettings.ServiceType.Field, WCloudSystemSettings.ServiceLocation.CN_DEV), "https://static.cloud-three.example/app");
        _policyAndAgreementH5BaseUrl.put(key(WCloudSystemSettings.ServiceType.Field, WCloudSystemSettings.ServiceLocation.US), "https://static.cloud-three.example/app");
        _policyAndAgreementH5BaseUrl.put(key(WCloudSystemSettings.ServiceType.Field, WCloudSystemSettings.ServiceLocation.INDIA), "https://static.cloud-three.example/app");
        _policyAndAgreementH5BaseUrl.put(key(WCloudSystemSettings.ServiceType.Field, WCloudSystemSettings.ServiceLocation.EU), "https://static.cloud-three.example/app");
    }

    /**
     * Builds the key from the settings' public fields and looks it up; a null settings object or
     * null enum field raises NullPointerException before the lookup.
     */
    public static String userServiceBaseUrl(WCloudSystemSettings systemSettings) {

        // For example, Field with CN_TEST gives the key "Field.CN_TEST", which maps to the test
        // user service URL.
        String baseUrl = __userServiceBaseUrl.get(key(systemSettings.serviceType, systemSettings.serviceLocation));
        if (baseUrl == null) {
            // A missing entry is reported as IllegalArgumentException instead of returning null,
            // so callers get no usable URL for an unregistered pair.
            throw new IllegalArgumentException("No specified base service URL found!");
        }

        return baseUrl;
    }

    public static String policyServiceBaseUrl(WCloudSystemSettings systemSettings) {
        // Unlike the other lookups this one never throws for a missing pair; callers must handle a
        // null result.
        String baseUrl = _policyAndAgreementH5BaseUrl.get(key(systemSettings.serviceType, systemSettings.serviceLocation));
        return baseUrl != null ? baseUrl : null;
    }

    /**
     * Same key scheme and failure rule as userServiceBaseUrl, read from the scene map.
     */
    public static String sceneServiceBaseUrl(WCloudSystemSettings systemSettings) {
        String baseUrl = __sceneServiceBaseUrl.get(key(systemSettings.serviceType, systemSettings.serviceLocation));
        if (baseUrl == null) {
            throw new IllegalArgumentException("No specified base service URL found!");
        }

        return baseUrl;
    }

    /**
     * Same key scheme and failure rule, read from the message map.
     */
    public static String messageServiceBaseUrl(WCloudSystemSettings systemSettings) {
        String baseUrl = __messageServiceBaseUrl.get(key(systemSettings.serviceType, systemSettings.serviceLocation));
        if (baseUrl == null) {
            throw new IllegalArgumentException("No specified base service URL found!");
        }

        return baseUrl;
    }

    /**
     * Throws for the three locations left out of the websocket map even though the HTTP services
     * cover them.
     */
    public static String websocketServiceBaseUrl(WCloudSystemSettings systemSettings) {
        String baseUrl = _websocketBaseUrl.get(key(systemSettings.serviceType, systemSettings.serviceLocation));
        if (baseUrl == null) {
            throw new IllegalArgumentException("No specified base service URL found!");
        }

        return baseUrl;
    }

    private static String key(WCloudSystemSettings.ServiceType type, WCloudSystemSettings.ServiceLocation location) {
        // Locale.US fixes the formatting so keys do not vary with the device locale; because
        // name() is used, renaming an enum constant changes the key it maps to.
        return String.format(Locale.US, URL_KEY_TEMPLATE, type.name(), location.name());
    }
}
