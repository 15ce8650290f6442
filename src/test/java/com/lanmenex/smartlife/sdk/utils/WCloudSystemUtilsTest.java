/*
 * Checks how WCloudSystemUtils maps a service region to base URLs and how hosts added to
 * WCloudSystemSettings override those defaults.
 */
package com.lanmenex.smartlife.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.lanmenex.smartlife.sdk.WCloudSystemSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WCloudSystemUtilsTest {

    /**
     * Only serviceLocation is set, so every lookup in these tests depends on the region alone.
     */
    private static WCloudSystemSettings settings(WCloudSystemSettings.ServiceLocation location) {
        WCloudSystemSettings settings = new WCloudSystemSettings();
        settings.serviceLocation = location;
        return settings;
    }

    @Test
    public void eachRegionHasItsOwnBaseUrls() {
        WCloudSystemSettings eu = settings(WCloudSystemSettings.ServiceLocation.EU);
        assertEquals("https://api-life-eu.cloud-two.example/", WCloudSystemUtils.userServiceBaseUrl(eu));
        assertEquals("https://api-life-scene-eu.cloud-two.example/", WCloudSystemUtils.sceneServiceBaseUrl(eu));
        assertEquals("https://api-life-msg-eu.cloud-two.example/", WCloudSystemUtils.messageServiceBaseUrl(eu));
        // Websocket addresses carry no trailing slash, unlike the HTTP base URLs, and the test
        // region uses plain http.
        assertEquals("https://api-life-ws-eu.cloud-two.example", WCloudSystemUtils.websocketServiceBaseUrl(eu));
        assertEquals("http://api-life-ws-test.cloud-one.example",
                WCloudSystemUtils.websocketServiceBaseUrl(settings(WCloudSystemSettings.ServiceLocation.EUPA_TEST)));
    }

    @Test
    public void regionsMissingFromATableThrowOrGiveNoPolicyUrl() {
        WCloudSystemSettings airmate = settings(WCloudSystemSettings.ServiceLocation.AIRMATE);
        // A region missing from the tables fails in two ways: the websocket lookup throws
        // IllegalArgumentException while the policy lookup returns null.
        assertThrows(IllegalArgumentException.class, () -> WCloudSystemUtils.websocketServiceBaseUrl(airmate));
        assertNull(WCloudSystemUtils.policyServiceBaseUrl(airmate));
    }

    @Test
    public void anAddedHostOverridesTheRegionDefaultUnlessEmpty() {
        WCloudSystemSettings cn = settings(WCloudSystemSettings.ServiceLocation.CN);
        String defaultHost = WCloudSystemUtils.userServiceBaseUrl(cn);
        cn.addHost(WCloudSystemSettings.KEY_MAIN_HOST, "http://localhost:8080/");
        // An empty host is added to show it does not override: getOrDefaultHost still returns the
        // region's default.
        cn.addHost(WCloudSystemSettings.KEY_SCENE_HOST, "");
        // A non-empty added host wins over the region default passed in.
        assertEquals("http://localhost:8080/", cn.getOrDefaultHost(WCloudSystemSettings.KEY_MAIN_HOST, defaultHost));
        assertEquals("https://api-life-scene.cloud-one.example/",
                cn.getOrDefaultHost(WCloudSystemSettings.KEY_SCENE_HOST, WCloudSystemUtils.sceneServiceBaseUrl(cn)));
    }
}
