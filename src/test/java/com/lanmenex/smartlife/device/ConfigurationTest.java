/*
 * Drives device set-up through ConfigurationViewModel against a shadowed GATT device: the view
 * model connects, the test accepts the connection, and the Wi-Fi details written to the device are
 * checked. Binding completes once the cloud server registers the device, or the state turns to
 * FAILURE when nothing registers. A third test loads the set-up guide list from the cloud
 * catalogue.
 */
package com.lanmenex.smartlife.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.google.gson.Gson;
import com.lanmenex.smartlife.device.configuration.ConfigurationModel;
import com.lanmenex.smartlife.device.configuration.ConfigurationViewModel;
import com.lanmenex.smartlife.device.data.ConfigurationParams;
import com.lanmenex.smartlife.device.data.ConfigurationState;
import com.lanmenex.smartlife.sdk.CloudTestSupport;
import com.lanmenex.smartlife.sdk.HomeTest;
import com.lanmenex.smartlife.sdk.product.entity.WCloudProductGuide;
import com.talsarex.ble.BleTestSupport;
import com.talsarex.ble.gatt.manager.BleMultipleManager;
import com.talsarex.ble.utils.BleConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {

    @After
    public void tearDown() {
        // Terminates the shared BleMultipleManager, so a connection from one test does not carry
        // into the next.
        BleMultipleManager.getInstance().onTerminate();
    }

    private static ConfigurationViewModel setUp(int houseId) {
        Application app = RuntimeEnvironment.getApplication();
        ConfigurationViewModel viewModel = new ConfigurationViewModel(app, new ConfigurationModel(app));
        // The Wi-Fi name given here is what the frame written to the device must carry.
        viewModel.setParams(new ConfigurationParams("LM-PLUG", "Plug", 0, "ble", "home-wifi", "wifi-pass", houseId));
        return viewModel;
    }

    /** The set-up device: the GATT shadow with the vendor service, accepting the connection. */
    private static BluetoothDevice device(String mac) {
        // BleTestSupport supplies the advertised name and the vendor service with its write and
        // notify characteristics; only the MAC differs, so each test gets its own device.
        return BleTestSupport.device(mac, "HF-PLUG", BleTestSupport.service(BleConfig.BLE_HF_SERVICE_UUID,
                BleConfig.BLE_HF_WRITE_CHARACTERISTIC_UUID, BleConfig.BLE_HF_NOTIFY_CHARACTERISTIC_UUID));
    }

    private static void accept(BluetoothDevice device) {
        // The GATT object appears only after connect runs, so this waits for it before reporting
        // the connection as made.
        assertTrue(BleTestSupport.until(() -> BleTestSupport.gatt(device) != null));
        shadowOf(BleTestSupport.gatt(device)).notifyConnection(device.getAddress());
    }

    @Test
    public void aSetUpSendsTheWifiThenBindsTheDeviceOnceItRegisters() throws Exception {
        CloudServer server = CloudTestSupport.cloud();
        CloudTestSupport.signIn();
        int house = HomeTest.firstHouse().getHouseId();
        BluetoothDevice plug = device("AA:BB:CC:DD:EE:61");
        ConfigurationViewModel viewModel = setUp(house);
        viewModel.connect(plug);
        accept(plug);
        // Waits for a written frame longer than two bytes, that is, one with a body after the
        // header.
        assertTrue(BleTestSupport.until(() -> shadowOf(BleTestSupport.gatt(plug)).getLatestWrittenBytes() != null
                && shadowOf(BleTestSupport.gatt(plug)).getLatestWrittenBytes().length > 2));
        byte[] frame = shadowOf(BleTestSupport.gatt(plug)).getLatestWrittenBytes();
        // The first two bytes are skipped as a header, and the rest is parsed as UTF-8 JSON.
        Map<?, ?> config = new Gson().fromJson(new String(Arrays.copyOfRange(frame, 2, frame.length), StandardCharsets.UTF_8), Map.class);
        assertEquals("home-wifi", config.get("wifi_ssid"));
        assertEquals("us", config.get("domain"));

        // Registering under the frame's token and the MAC without colons is what lets the view
        // model's bind step succeed.
        server.registerDevice((String) config.get("token"), "AABBCCDDEE61");
        // Each of up to 100 rounds advances the main looper by 200 ms of virtual time and sleeps
        // 20 ms of real time for network threads.
        for (int i = 0; i < 100 && viewModel.getBindResult().getValue() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        assertEquals("AABBCCDDEE61", viewModel.getBindResult().getValue().getDeviceId());
        // The bound device keeps the colon form of the MAC, while its id is the bare form.
        assertEquals("AA:BB:CC:DD:EE:61", viewModel.getBindResult().getValue().getMac());
        assertEquals(ConfigurationState.SUCCESS, viewModel.getBindState().getValue().getStatus());
    }

    @Test
    public void aDeviceThatNeverRegistersEndsInFailure() {
        BluetoothDevice plug = device("AA:BB:CC:DD:EE:62");
        ConfigurationViewModel viewModel = setUp(1);
        // An empty product key replaces the one from setUp; this test starts no cloud, so nothing
        // ever registers.
        viewModel.setParams(new ConfigurationParams("", "Plug", 0, "ble", "home-wifi", "wifi-pass", 1));
        viewModel.connect(plug);
        accept(plug);
        assertTrue(BleTestSupport.until(() -> viewModel.getBindState().getValue() != null));
        // Advancing the main looper by 121 s of virtual time is enough for the set-up to give up
        // and report FAILURE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertEquals(ConfigurationState.FAILURE, viewModel.getBindState().getValue().getStatus());
    }

    @Test
    public void theGuideListComesFromTheCatalogue() throws Exception {
        CloudTestSupport.cloud();
        CloudTestSupport.signIn();
        ConfigurationViewModel viewModel = setUp(1);
        viewModel.loadGuideList();
        // Up to 100 rounds of 50 ms virtual and 20 ms real time are allowed for the list to load.
        for (int i = 0; i < 100 && viewModel.getGuideList().getValue() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        List<WCloudProductGuide> guide = viewModel.getGuideList().getValue();
        assertNotNull(guide);
        assertTrue(guide.get(0).getTitle().contains("Wi-Fi Plug"));
    }
}
