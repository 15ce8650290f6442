/*
 * Drives two firmware updaters, MYOtaManager and MYJLOtaManager, against a lamp whose GATT client
 * is a Robolectric shadow. Each written frame is read back from the shadow, and the lamp's answers
 * are played by calling the GATT callback directly. connect must run first, so the manager holds a
 * connected local product under the id later passed to startOTA. Listener callbacks are recorded
 * as strings, so the order and count of progress, success and fail can be asserted exactly.
 */
package com.talsarex.ble.protocol.maiyuan;

import static com.talsarex.ble.BleTestSupport.gatt;
import static com.talsarex.ble.BleTestSupport.manager;
import static com.talsarex.ble.BleTestSupport.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;

import com.talsarex.ble.BleTestSupport;
import com.talsarex.ble.gatt.manager.BleMultipleManager;
import com.talsarex.ble.utils.BleConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class OtaTest {

    private static final String MAC = "AA:BB:CC:DD:EE:51";

    @After
    public void tearDown() {
        BleMultipleManager.getInstance().onTerminate();
    }

    /** The device's notification, acknowledged by the step it names. */
    private static void answer(BluetoothDevice device, int... values) {
        // Ints let hex such as 0xFF be written without casts; each keeps only its low 8 bits.
        byte[] frame = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            frame[i] = (byte) values[i];
        }
        BluetoothGattCharacteristic notify = gatt(device).getService(BleConfig.BLE_HF_SERVICE_UUID)
                .getCharacteristic(BleConfig.BLE_HF_NOTIFY_CHARACTERISTIC_UUID);
        // Calling the callback directly stands for a notification on the HF notify characteristic,
        // which the updater receives as an incoming frame.
        shadowOf(gatt(device)).getGattCallback().onCharacteristicChanged(gatt(device), notify, frame);
    }

    private static boolean written(BluetoothDevice device, byte... frame) {
        // Polls until the last write the shadow recorded equals the frame; earlier writes are not
        // compared.
        return until(() -> java.util.Arrays.equals(frame, shadowOf(gatt(device)).getLatestWrittenBytes()));
    }

    /** Connects the lamp as a local single-BLE product under the id and returns what the manager reports. */
    private BleTestSupport.Events connect(BluetoothDevice device, String productId) {
        BleMultipleManager bleManager = manager();
        BleTestSupport.Events events = new BleTestSupport.Events();
        // Events records connection reports and incoming data; the first test reads its data list
        // after a failed update.
        bleManager.addMultiGattListener(this, events);
        com.talsarex.ble.mode.ProductDevice product = new com.talsarex.ble.mode.ProductDevice(productId, MAC, "local_ble");
        product.setOtherType("0");
        bleManager.gattProduct(product, true);
        assertTrue(until(() -> gatt(device) != null));
        shadowOf(gatt(device)).notifyConnection(MAC);
        // Waiting for the manager's own connected report means the connection is complete before
        // any update starts.
        assertTrue(until(() -> events.log.contains("connected " + MAC)));
        return events;
    }

    private static BaseOTA.OnOTAListener recorder(List<String> results) {
        return new BaseOTA.OnOTAListener() {
            @Override
            public void onOTAProgress(int type, int progress) {
                results.add("progress " + progress);
            }

            @Override
            public void onOTASuccess() {
                results.add("success");
            }

            @Override
            public void onOTAFail() {
                results.add("fail");
            }
        };
    }

    @Test
    public void firmwareGoesOutInAcknowledgedPacketsUntilTheEndIsConfirmed() {
        BluetoothDevice device = BleTestSupport.device(MAC, "HF-LAMP", BleTestSupport.service(BleConfig.BLE_HF_SERVICE_UUID,
                BleConfig.BLE_HF_WRITE_CHARACTERISTIC_UUID, BleConfig.BLE_HF_NOTIFY_CHARACTERISTIC_UUID));
        BleTestSupport.Events events = connect(device, "lamp-1");

        byte[] firmware = new byte[200];
        for (int i = 0; i < firmware.length; i++) {
            firmware[i] = (byte) i;
        }
        List<String> results = new CopyOnWriteArrayList<>();
        MYOtaManager ota = new MYOtaManager();
        ota.addOTAListener(this, recorder(results));
        // The first write must be the start frame LightPdu builds from the same firmware.
        BleTestSupport.onManagerThread(() -> ota.startOTA("lamp-1", true, RuntimeEnvironment.getApplication(), firmware));
        assertTrue(written(device, new LightPdu().startOTA(firmware)));

        // 200 bytes at 173 a packet: packet 0 carries 173, packet 1 the other 27
        answer(device, 0xFF, 0xFF, 0x02, 0x00, 0x01, 0x00);
        // 180 bytes = 7 header bytes + 173 firmware bytes.
        assertTrue(until(() -> shadowOf(gatt(device)).getLatestWrittenBytes().length == 180));
        byte[] first = shadowOf(gatt(device)).getLatestWrittenBytes();
        // The length field 176 (B0 00) counts the 180 bytes less the four of FF FF and the length
        // field itself.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 176, 0x00, 0x02, 0x00, 0x00, 0x00}, java.util.Arrays.copyOf(first, 8));
        // The acknowledgement repeats the packet's 02 00 00 00; with the index byte 01, the answer
        // below acknowledges packet 1.
        answer(device, 0xFF, 0xFF, 0x04, 0x00, 0x02, 0x00, 0x00, 0x00);
        // The first acknowledgement yields progress 0, and the second packet is written after it.
        assertTrue(until(() -> results.contains("progress 0")));
        // 7 header bytes + the remaining 27 firmware bytes.
        assertTrue(until(() -> shadowOf(gatt(device)).getLatestWrittenBytes().length == 7 + 27));
        answer(device, 0xFF, 0xFF, 0x04, 0x00, 0x02, 0x01, 0x00, 0x00);
        // The end frame is written only after the last packet is acknowledged.
        assertTrue(written(device, new LightPdu().endOTA()));
        // Success is reported only once this answer confirms the end.
        answer(device, 0xFF, 0xFF, 0x02, 0x00, 0x03, 0x00);
        assertTrue(until(() -> results.contains("success")));

        // a refused start exits the upgrade and reports the failure
        BleTestSupport.onManagerThread(() -> ota.startOTA("lamp-1", true, RuntimeEnvironment.getApplication(), firmware));
        assertTrue(written(device, new LightPdu().startOTA(firmware)));
        answer(device, 0xFF, 0xFF, 0x02, 0x00, 0x01, 0x01);
        // On a refused start the updater writes the exit frame, then reports failure.
        assertTrue(written(device, new LightPdu().exitOTA()));
        assertTrue(until(() -> results.contains("fail")));
        // the failed upgrade hands the device's data back to the other listeners
        answer(device, 0x01, 0x02);
        assertTrue(until(() -> !events.data.isEmpty()));
    }

    @Test
    public void aJieLiChipGetsTheFirmwareOnItsOwnCharacteristicPieceByAnsweredPiece() {
        BluetoothDevice device = BleTestSupport.device(MAC, "HF-LAMP",
                BleTestSupport.service(BleConfig.BLE_HF_SERVICE_UUID, BleConfig.BLE_HF_WRITE_CHARACTERISTIC_UUID, BleConfig.BLE_HF_NOTIFY_CHARACTERISTIC_UUID),
                BleTestSupport.service(BleConfig.UUID_JIELIOTA_SERVICE, BleConfig.UUID_JIELIOTA_WRITE, BleConfig.UUID_JIELIOTA_NOTIFICATION));
        connect(device, "lamp-2");

        // 450 bytes make pieces of 200, 200 and 50.
        byte[] firmware = new byte[450];
        for (int i = 0; i < firmware.length; i++) {
            firmware[i] = (byte) i;
        }
        List<String> results = new CopyOnWriteArrayList<>();
        MYJLOtaManager ota = new MYJLOtaManager();
        ota.addOTAListener(this, recorder(results));
        BleTestSupport.onManagerThread(() -> ota.startOTA("lamp-2", true, RuntimeEnvironment.getApplication(), firmware));
        // 450 bytes in pieces of the configured 200; each goes out once the chip has answered the last
        BluetoothGattCharacteristic notify = gatt(device).getService(BleConfig.UUID_JIELIOTA_SERVICE)
                .getCharacteristic(BleConfig.UUID_JIELIOTA_NOTIFICATION);
        // Each piece must show up as the latest write; the chip's 01 answer on its own
        // notification characteristic then lets the next piece go.
        for (int offset = 0; offset < firmware.length; offset += 200) {
            byte[] piece = java.util.Arrays.copyOfRange(firmware, offset, Math.min(firmware.length, offset + 200));
            assertTrue(written(device, piece));
            // Success is withheld while any piece, the last included, is still unanswered.
            assertFalse(results.contains("success"));
            shadowOf(gatt(device)).getGattCallback().onCharacteristicChanged(gatt(device), notify, new byte[]{0x01});
        }
        assertTrue(until(() -> results.contains("success")));
        // Progress reaches 100 alongside success.
        assertTrue(results.contains("progress 100"));
    }

    @Test
    public void aLampWithoutTheJieLiServiceFailsTheUpdate() {
        // Only the HF service is offered, without the JieLi service.
        connect(BleTestSupport.device(MAC, "HF-LAMP", BleTestSupport.service(BleConfig.BLE_HF_SERVICE_UUID,
                BleConfig.BLE_HF_WRITE_CHARACTERISTIC_UUID, BleConfig.BLE_HF_NOTIFY_CHARACTERISTIC_UUID)), "lamp-3");
        List<String> results = new CopyOnWriteArrayList<>();
        MYJLOtaManager ota = new MYJLOtaManager();
        ota.addOTAListener(this, recorder(results));
        BleTestSupport.onManagerThread(() -> ota.startOTA("lamp-3", true, RuntimeEnvironment.getApplication(), new byte[450]));
        assertTrue(until(() -> results.contains("fail")));
        // The failure is the only callback; no progress comes before it.
        assertEquals(java.util.Collections.singletonList("fail"), results);
    }
}
