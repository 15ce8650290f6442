/*
 * Runs a firmware update through MeshService and MeshOtaManager against a mesh node whose GATT
 * link is a Robolectric shadow, so written packets can be read back and write results forced.
 * connectNode must run first. It offers the proxy and OTA services, connects the node through the
 * manager, and waits until MeshService has taken the node's MAC and finished its setup writes. The
 * test then checks the packet layout and progress sequence of a good update. It also checks that a
 * refused write ends the update with one failure and leaves the service idle.
 */
package com.talsarex.ble.mesh;

import static com.talsarex.ble.BleTestSupport.gatt;
import static com.talsarex.ble.BleTestSupport.manager;
import static com.talsarex.ble.BleTestSupport.service;
import static com.talsarex.ble.BleTestSupport.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;

import com.talsarex.ble.BleTestSupport;
import com.talsarex.ble.gatt.manager.BleMultipleManager;
import com.talsarex.ble.mesh.base.util.Arrays;
import com.talsarex.ble.mode.ProductDevice;
import com.talsarex.ble.protocol.maiyuan.BaseOTA;
import com.talsarex.ble.protocol.maiyuan.MeshOtaManager;
import com.talsarex.ble.utils.BleConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The app's mesh service (registered at app start) drives a mesh node played by the GATT shadow. */
@RunWith(RobolectricTestRunner.class)
public class MeshServiceTest {

    private static final String MAC = "AA:BB:CC:DD:EE:61";

    /**
     * MeshService and BleMultipleManager are reached through getInstance, so each test stops any
     * running update and shuts the manager down, keeping connections and listeners from carrying
     * over into the next test.
     */
    @After
    public void tearDown() {
        MeshService.getInstance().stopGattOta();
        BleMultipleManager.getInstance().onTerminate();
    }

    private static BluetoothDevice connectNode() {
        // Beside the proxy service, the node offers an OTA service with a writable characteristic.
        BluetoothGattService ota = new BluetoothGattService(BleConfig.SERVICE_UUID_OTA, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        ota.addCharacteristic(new android.bluetooth.BluetoothGattCharacteristic(BleConfig.CHARACTERISTIC_UUID_OTA,
                android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE, android.bluetooth.BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothDevice device = BleTestSupport.device(MAC, "mesh",
                service(BleConfig.SERVICE_PROXY, BleConfig.CHARACTERISTIC_PROXY_IN, BleConfig.CHARACTERISTIC_PROXY_OUT), ota);
        manager().gattProduct(new ProductDevice("node-1", MAC, "mesh"), true);
        assertTrue(until(() -> gatt(device) != null));
        // The shadow can only report the connection once the manager has opened a GATT client,
        // which is why the wait above comes first.
        shadowOf(gatt(device)).notifyConnection(MAC);
        assertTrue(until(() -> MAC.equals(MeshService.getInstance().getCurDeviceMac())));
        // the proxy's notifications are switched on last
        assertTrue(until(() -> shadowOf(gatt(device)).getLatestWrittenBytes() != null));
        return device;
    }

    @Test
    public void aMeshNodeTakesItsFirmwareInCheckedPacketsAndAFailedWriteEndsTheUpdateOnce() {
        BluetoothDevice device = connectNode();
        // 20 bytes at 16 a packet make two packets, hence progress 50 then 100; byte 17 is marked
        // so the second packet's data can be recognised.
        byte[] firmware = new byte[20];
        firmware[17] = 0x11;
        List<String> results = new CopyOnWriteArrayList<>();
        List<byte[]> packets = new CopyOnWriteArrayList<>();
        MeshOtaManager ota = new MeshOtaManager();
        ota.addOTAListener(this, new BaseOTA.OnOTAListener() {
            @Override
            public void onOTAProgress(int type, int progress) {
                results.add("progress " + progress);
                // The packet captured at each progress report is the one most recently written.
                packets.add(shadowOf(gatt(device)).getLatestWrittenBytes());
            }

            @Override
            public void onOTASuccess() {
                results.add("success");
            }

            @Override
            public void onOTAFail() {
                results.add("fail");
            }
        });
        ota.startOTA(MAC.replace(":", ""), false, RuntimeEnvironment.getApplication(), firmware);
        assertTrue(until(() -> results.contains("success")));
        // These three entries in this order: no extra progress and no failure.
        assertEquals(List.of("progress 50", "progress 100", "success"), results);
        // second packet: index 1, bytes 16..19, 0xFF padding, CRC-16 (0xA001, 0xFFFF)
        assertEquals("010000110000FFFFFFFFFFFFFFFFFFFFFFFF", Arrays.bytesToHexString(packets.get(1)).substring(0, 36));
        // 2 index bytes + 16 data or padding bytes + 2 CRC bytes = 20.
        assertEquals(20, packets.get(1).length);
        // The closing write holds 0x0001 and its bitwise complement 0xFFFE, both low byte first,
        // after 02 FF.
        assertArrayEquals(new byte[]{0x02, (byte) 0xFF, 0x01, 0x00, (byte) 0xFE, (byte) 0xFF}, shadowOf(gatt(device)).getLatestWrittenBytes());

        // a node that refuses the writes: one failure, and nothing after it
        results.clear();
        // From here every characteristic write returns a not-allowed status.
        shadowOf(gatt(device)).setWriteCharacteristicResult(android.bluetooth.BluetoothStatusCodes.ERROR_GATT_WRITE_NOT_ALLOWED);
        ota.startOTA(MAC, false, RuntimeEnvironment.getApplication(), firmware);
        assertTrue(until(() -> results.contains("fail")));
        // A condition that never holds makes until a fixed 500 wait, giving any late second
        // callback time to appear in results.
        until(() -> false, 500);
        assertEquals(List.of("fail"), results);
        // After the failure the service is back in idle mode.
        assertEquals(MeshController.Mode.MODE_IDLE, MeshService.getInstance().getCurrentMode());
    }
}
