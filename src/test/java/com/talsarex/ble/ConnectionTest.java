/*
 * Tests the connection manager singleton end to end against shadow peripherals: queueing,
 * readiness, disconnects, the combo connection cap, mesh proxy traffic, token authentication and
 * write splitting. Most tests build a device with a service, register an Events listener and queue
 * the product with gattProduct. They then wait for the manager to open a BluetoothGatt, call
 * notifyConnection so the shadow reports the link up, and wait for the manager's own events. The
 * manager is a singleton that keeps state across tests, so tearDown terminates it after each one.
 */
package com.talsarex.ble;

import static com.talsarex.ble.BleTestSupport.device;
import static com.talsarex.ble.BleTestSupport.gatt;
import static com.talsarex.ble.BleTestSupport.manager;
import static com.talsarex.ble.BleTestSupport.service;
import static com.talsarex.ble.BleTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;

import com.talsarex.ble.gatt.manager.BaseBleManager;
import com.talsarex.ble.gatt.manager.BleMultipleManager;
import com.talsarex.ble.mode.ProductDevice;
import com.talsarex.ble.utils.BleConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

    @After
    public void tearDown() {
        // Without this, links and queued products from one test would still be held by the
        // singleton in the next.
        BleMultipleManager.getInstance().onTerminate();
    }

    static BluetoothDevice hfDevice(String mac) {
        // A peripheral offering the HF service with its write and notify characteristics, shared
        // by the local BLE tests.
        return device(mac, "HF-LAMP", service(BleConfig.BLE_HF_SERVICE_UUID,
                BleConfig.BLE_HF_WRITE_CHARACTERISTIC_UUID, BleConfig.BLE_HF_NOTIFY_CHARACTERISTIC_UUID));
    }

    /** Queues a connect of a combo product and lets the peripheral accept it. */
    static ProductDevice connect(BleMultipleManager manager, BluetoothDevice device, String otherType) {
        // The device id is built from the MAC, e.g. "id-AA:BB:CC:DD:EE:01", so products in one
        // test differ.
        ProductDevice product = new ProductDevice("id-" + device.getAddress(), device.getAddress(), "local_ble");
        product.setOtherType(otherType);
        manager.gattProduct(product, true);
        // The manager connects from its own thread, so the test waits for the BluetoothGatt to
        // appear before it can make the shadow report the connection.
        assertTrue(until(() -> gatt(device) != null));
        // The shadow never connects by itself. This call delivers the connected state through the
        // app's GATT callback, after which the manager carries on with its own setup.
        shadowOf(gatt(device)).notifyConnection(device.getAddress());
        return product;
    }

    @Test
    public void aQueuedConnectReachesReadyAndADisconnectIsReported() {
        BluetoothDevice device = hfDevice("AA:BB:CC:DD:EE:01");
        BleMultipleManager manager = manager();
        BleTestSupport.Events events = new BleTestSupport.Events();
        manager.addMultiGattListener(this, events);
        connect(manager, device, "0");
        assertTrue(until(() -> events.log.contains("connected AA:BB:CC:DD:EE:01")));
        // 243 is the MTU the manager negotiated during setup. The write-splitting test depends on
        // it: 243 minus the 3-byte ATT header leaves 240 bytes per packet.
        assertEquals(243, ((BaseBleManager) manager.getConnectBleManagerByMac("AA:BB:CC:DD:EE:01")).getMtu());
        shadowOf(gatt(device)).notifyDisconnection(device.getAddress());
        assertTrue(until(() -> events.log.contains("disconnected AA:BB:CC:DD:EE:01")));
    }

    @Test
    public void terminatingWithALiveLinkDisconnectsItCleanly() {
        BluetoothDevice device = hfDevice("AA:BB:CC:DD:EE:02");
        BleMultipleManager manager = manager();
        BleTestSupport.Events events = new BleTestSupport.Events();
        manager.addMultiGattListener(this, events);
        connect(manager, device, "0");
        assertTrue(until(() -> events.log.contains("connected AA:BB:CC:DD:EE:02")));
        com.talsarex.ble.nrf.BleManager link = manager.getConnectBleManagerByMac(device.getAddress());
        manager.onTerminate();
        // onTerminate takes the link down asynchronously, so the test polls until the link reports
        // not connected.
        assertTrue(until(() -> !link.isConnected()));
    }

    @Test
    public void overTheComboCapANewDeviceWaitsAndAForcedConnectDropsAnother() {
        BluetoothDevice first = hfDevice("AA:BB:CC:DD:EE:11");
        BluetoothDevice second = hfDevice("AA:BB:CC:DD:EE:12");
        // setComboConnectMaxNum returns the manager, and a cap of 1 means the first connected
        // combo device fills it.
        BleMultipleManager manager = manager().setComboConnectMaxNum(1);
        BleTestSupport.Events events = new BleTestSupport.Events();
        manager.addMultiGattListener(this, events);
        connect(manager, first, "0");
        assertTrue(until(() -> events.log.contains("connected AA:BB:CC:DD:EE:11")));
        assertTrue(!manager.isComboCanConnect());

        ProductDevice waiting = new ProductDevice("id-2", second.getAddress(), "local_ble");
        waiting.setOtherType("0");
        manager.gattProduct(waiting, true);
        // With the cap reached, the second product stays queued; a full second with no
        // BluetoothGatt shows no connect was tried.
        assertTrue(!until(() -> gatt(second) != null, 1000));

        // Forcing the connect makes room by disconnecting an already connected device, here the
        // only one, so the second device gets its connect.
        manager.forcedConnectDevice(waiting, true);
        assertTrue(until(() -> gatt(second) != null));
        assertTrue(!manager.getConnectBleManagerByMac(first.getAddress()).isConnected());
    }

    @Test
    public void aDeviceQueuedBehindAnUnprovisionedMeshNodeIsConnectedNext() {
        BluetoothDevice node = device("AA:BB:CC:DD:EE:13", "mesh", service(BleConfig.SERVICE_PROXY,
                BleConfig.CHARACTERISTIC_PROXY_IN, BleConfig.CHARACTERISTIC_PROXY_OUT));
        BluetoothDevice lamp = hfDevice("AA:BB:CC:DD:EE:14");
        BleMultipleManager manager = manager();
        // A "mesh" product with no provisioning set is queued ahead of the lamp. The lamp is
        // attempted only once the node's connection has been delivered.
        manager.gattProduct(new ProductDevice("node-13", node.getAddress(), "mesh"), true);
        ProductDevice waiting = new ProductDevice("id-14", lamp.getAddress(), "local_ble");
        waiting.setOtherType("0");
        manager.gattProduct(waiting, true);
        assertTrue(until(() -> gatt(node) != null));
        shadowOf(gatt(node)).notifyConnection(node.getAddress());
        assertTrue(until(() -> gatt(lamp) != null));
    }

    @Test
    public void aProvisionedDeviceAddedAfterTheQueueWasClearedMidConnectIsConnectedNext() {
        BluetoothDevice first = hfDevice("AA:BB:CC:DD:EE:15");
        BluetoothDevice second = hfDevice("AA:BB:CC:DD:EE:16");
        BleMultipleManager manager = manager();
        ProductDevice connecting = new ProductDevice("id-15", first.getAddress(), "local_ble");
        connecting.setOtherType("0");
        manager.gattProduct(connecting, true);
        assertTrue(until(() -> gatt(first) != null));
        // disconnectAll runs while the first device is still connecting, so the queue is cleared
        // before that link comes up.
        manager.disconnectAll();
        ProductDevice provisioned = new ProductDevice("id-16", second.getAddress(), "local_ble");
        provisioned.setOtherType("0");
        provisioned.setProvision(1);
        // Added after the clear with provisioning set to 1. The test shows it is still connected
        // next once the earlier connect completes, instead of being dropped with the cleared
        // queue.
        manager.gattProduct(provisioned, true);
        // The late connection of the first device is what moves the queue forward.
        shadowOf(gatt(first)).notifyConnection(first.getAddress());
        assertTrue(until(() -> gatt(second) != null));
    }

    @Test
    public void aTokenDeviceAuthenticatesBeforeItCountsAsConnected() {
        // Registers a plain Gson under the key the library's JSON handling asks for, so the
        // device's JSON replies can be parsed in this test.
        com.blankj.utilcode.util.GsonUtils.setGson("MAP_GSON", new com.google.gson.Gson());
        BluetoothDevice device = hfDevice("AA:BB:CC:DD:EE:21");
        BleMultipleManager manager = manager();
        BleTestSupport.Events events = new BleTestSupport.Events();
        manager.addMultiGattListener(this, events);
        // With other type "2" the product goes through a token handshake after the link is up,
        // before any connected event.
        connect(manager, device, "2").setProductKey("pk");
        byte[] tokenRequest = new com.talsarex.ble.protocol.maiyuan.LightPdu().getToken();
        // The first write is the token request that LightPdu builds, and no connected event is
        // reported while the handshake is open.
        assertTrue(until(() -> java.util.Arrays.equals(tokenRequest, shadowOf(gatt(device)).getLatestWrittenBytes())));
        assertTrue(events.log.stream().noneMatch(event -> event.startsWith("connected")));

        android.bluetooth.BluetoothGattCharacteristic notify = gatt(device).getService(BleConfig.BLE_HF_SERVICE_UUID)
                .getCharacteristic(BleConfig.BLE_HF_NOTIFY_CHARACTERISTIC_UUID);
        // The device's reply gives its id, a random code and a token; the app answers with a write
        // that contains an auth_code.
        notify(device, notify, "{\"device_id\":\"lamp-9\",\"rand_code\":\"1000\",\"token\":\"0102\"}");
        assertTrue(until(() -> new String(shadowOf(gatt(device)).getLatestWrittenBytes()).contains("\"auth_code\"")));
        // An err_code of "0" completes the handshake. The connected event then fires, and the
        // product carries the device id "lamp-9" from the first reply.
        notify(device, notify, "{\"err_code\":\"0\"}");
        assertTrue(until(() -> events.log.contains("connected AA:BB:CC:DD:EE:21")));
        assertEquals("lamp-9", manager.getConnectedProductByMacAddress("AA:BB:CC:DD:EE:21").getDeviceId());
    }

    private static void notify(BluetoothDevice device, android.bluetooth.BluetoothGattCharacteristic characteristic, String json) {
        byte[] body = json.getBytes();
        // Frames start with two header bytes: the first is left 0 and the second holds the body
        // length. The cast keeps only the low 8 bits, so bodies must stay under 256 bytes.
        byte[] frame = new byte[body.length + 2];
        frame[1] = (byte) body.length;
        System.arraycopy(body, 0, frame, 2, body.length);
        // Calls the app's own GATT callback directly, as the framework would when a notification
        // arrives; this overload takes the value as an argument.
        shadowOf(gatt(device)).getGattCallback().onCharacteristicChanged(gatt(device), characteristic, frame);
    }

    @Test
    public void writesAreSplitToTheMtuOrToTheMinimumPacket() {
        BluetoothDevice device = hfDevice("AA:BB:CC:DD:EE:31");
        BleMultipleManager manager = manager();
        BleTestSupport.Events events = new BleTestSupport.Events();
        manager.addMultiGattListener(this, events);
        connect(manager, device, "0");
        assertTrue(until(() -> events.log.contains("connected AA:BB:CC:DD:EE:31")));
        BaseBleManager gattManager = (BaseBleManager) manager.getConnectBleManagerByMac(device.getAddress());
        // Writes run on the manager thread like the app's other BLE work. A 600-byte write in
        // 240-byte packets goes out as 240, 240 and 120.
        BleTestSupport.onManagerThread(() -> gattManager.writeData(new byte[600]));
        assertTrue(until(() -> events.log.contains("write true")));
        // The last packet is 600 - 480 = 120 bytes.
        assertEquals(600 - 2 * 240, shadowOf(gatt(device)).getLatestWrittenBytes().length);
        java.util.List<Boolean> done = new java.util.concurrent.CopyOnWriteArrayList<>();
        // writeDataWithMinSize splits by the minimum packet size instead of the negotiated MTU.
        // With 20-byte packets, 45 bytes go out as 20, 20 and 5, and only the final 5 bytes are
        // checked.
        BleTestSupport.onManagerThread(() -> gattManager.writeDataWithMinSize(new byte[45], (product, success) -> done.add(success)));
        assertTrue(until(() -> !done.isEmpty()));
        assertEquals(5, shadowOf(gatt(device)).getLatestWrittenBytes().length);
    }

    @Test
    public void meshProxyDataGoesOutWithItsSarHeaderAndComesBackToTheMeshListener() {
        BluetoothDevice device = device("AA:BB:CC:DD:EE:41", "mesh", service(BleConfig.SERVICE_PROXY,
                BleConfig.CHARACTERISTIC_PROXY_IN, BleConfig.CHARACTERISTIC_PROXY_OUT));
        BleMultipleManager manager = manager();
        java.util.List<String> mesh = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Mesh products report through this listener rather than through Events, including
        // notifications tagged with their characteristic UUID.
        manager.addMeshGattListener(new com.talsarex.ble.gatt.manager.MeshGattListener() {
            @Override
            public void deviceConnectState(ProductDevice product, boolean connect, boolean fromUser) {
                mesh.add(connect ? "connected" : "disconnected");
            }

            @Override
            public void onNotify(ProductDevice product, java.util.UUID characteristic, byte[] data) {
                mesh.add(characteristic + " " + com.talsarex.ble.mesh.base.util.Arrays.bytesToHexString(data));
            }

            @Override
            public void deviceConnectTimeout(ProductDevice product) {
            }
        });
        ProductDevice node = new ProductDevice("node-1", device.getAddress(), "mesh");
        manager.gattProduct(node, true);
        assertTrue(until(() -> gatt(device) != null));
        shadowOf(gatt(device)).notifyConnection(device.getAddress());
        assertTrue(until(() -> mesh.contains("connected")));

        com.talsarex.ble.gatt.manager.MeshGattManager gattManager =
                (com.talsarex.ble.gatt.manager.MeshGattManager) manager.getConnectBleManagerByMac(device.getAddress());
        // Ten bytes over the maximum packet size forces segmentation, and the last byte is set to
        // 0x7F so the final segment can be recognised.
        byte[] pdu = new byte[gattManager.getMaximumPacketSize() + 10];
        pdu[pdu.length - 1] = 0x7F;
        BleTestSupport.onManagerThread(() -> gattManager.sendMeshData((byte) 0x00, pdu, false));
        // The first byte of each proxy PDU carries the SAR bits in its top two bits and the
        // message type in the rest. 0xC0 is SAR "last segment" with type 0x00, the type passed to
        // sendMeshData.
        assertTrue(until(() -> shadowOf(gatt(device)).getLatestWrittenBytes() != null
                && shadowOf(gatt(device)).getLatestWrittenBytes()[0] == (byte) 0xC0));
        byte[] last = shadowOf(gatt(device)).getLatestWrittenBytes();
        // Each segment spends one byte on that header, so the first segment carries max - 1 data
        // bytes. The last carries (max + 10) - (max - 1) = 11, which with the header gives 12,
        // with 0x7F at index 11.
        assertEquals(12, last.length);
        assertEquals(0x7F, last[11]);

        android.bluetooth.BluetoothGattCharacteristic out = gatt(device).getService(BleConfig.SERVICE_PROXY)
                .getCharacteristic(BleConfig.CHARACTERISTIC_PROXY_OUT);
        // A notification on the proxy out characteristic reaches the mesh listener with its raw
        // bytes, shown as the hex "0102".
        shadowOf(gatt(device)).getGattCallback().onCharacteristicChanged(gatt(device), out, new byte[]{0x01, 0x02});
        assertTrue(until(() -> mesh.contains(BleConfig.CHARACTERISTIC_PROXY_OUT + " 0102")));
    }
}
