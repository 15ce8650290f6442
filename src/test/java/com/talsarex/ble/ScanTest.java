/*
 * Tests the scan manager singleton and the scanned-device models by feeding hand-built
 * advertisements into the scan callback the manager registers with the shadow LE scanner. Scan
 * tests start a scan, wait until a callback is registered, take it from the shadow scanner and
 * call onScanResult or onScanFailed on it, then watch what reaches a ScanListener. The parsing and
 * parcel tests build ProductScanDevice objects straight from advert bytes. They check the product
 * key, version and type read from names and manufacturer data, and check that the models come back
 * whole from a Parcel. tearDown clears the singleton's state after each test.
 */
package com.talsarex.ble;

import static com.talsarex.ble.BleTestSupport.ad;
import static com.talsarex.ble.BleTestSupport.adapter;
import static com.talsarex.ble.BleTestSupport.advert;
import static com.talsarex.ble.BleTestSupport.scanResult;
import static com.talsarex.ble.BleTestSupport.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.os.Parcel;

import com.talsarex.ble.mode.ProductDevice;
import com.talsarex.ble.mode.ProductScanDevice;
import com.talsarex.ble.mode.WebProduct;
import com.talsarex.ble.scan.ScanListener;
import com.talsarex.ble.scan.ScanManager;
import com.talsarex.ble.scanner.ScanResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @After
    public void tearDown() {
        ScanManager.getInstance().clear();
    }

    private static ProductScanDevice parsed(String type, byte[] advert) {
        // All parsed devices share one address; each call builds a separate object and none is
        // reported through the manager.
        BluetoothDevice device = adapter().getRemoteDevice("AA:BB:CC:DD:EE:51");
        // Wraps the framework ScanResult in the library's own ScanResult type, which
        // ProductScanDevice reads.
        ProductScanDevice scanned = new ProductScanDevice(device, new ScanResult(scanResult(device, advert)));
        scanned.setDeviceType(type);
        return scanned;
    }

    /** Manufacturer data: the company id little-endian, then the bytes. */
    private static byte[] manufacturer(int company, byte[] data) {
        byte[] bytes = new byte[data.length + 2];
        // The company id goes low byte first, so 0x0211 becomes 0x11 then 0x02, followed by the
        // data, all inside an AD structure of type 0xFF.
        bytes[0] = (byte) company;
        bytes[1] = (byte) (company >> 8);
        System.arraycopy(data, 0, bytes, 2, data.length);
        return ad(0xFF, bytes);
    }

    /** Collects the devices the scan reports. */
    private void listen(ScanManager scanManager, List<ProductScanDevice> found) {
        scanManager.addScanListener(this, new ScanListener() {
            @Override
            public void onDeviceFound(ProductScanDevice scanned) {
                found.add(scanned);
            }

            @Override
            public void onFinish(List<ProductScanDevice> devices) {
            }
        });
    }

    @Test
    public void anAdvertisingDeviceIsReportedOnceWithItsProductKey() {
        BluetoothDevice device = adapter().getRemoteDevice("AA:BB:CC:DD:EE:52");
        List<ProductScanDevice> found = new CopyOnWriteArrayList<>();
        ScanManager scanManager = ScanManager.getInstance();
        listen(scanManager, found);
        scanManager.startComboProvision(30_000);
        // The scan starts asynchronously, so the callback exists only after the manager's thread
        // has run.
        assertTrue(until(() -> !shadowOf(adapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty()));
        ScanCallback callback = shadowOf(adapter().getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        // The product key travels in the complete local name (type 0x09). The "TV-1" advert is not
        // reported.
        byte[] lamp = advert(ad(0x09, "AZ-KEY1-002".getBytes(StandardCharsets.US_ASCII)));
        byte[] other = advert(ad(0x09, "TV-1".getBytes(StandardCharsets.US_ASCII)));
        callback.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, scanResult(device, lamp));
        callback.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, scanResult(device, other));
        // The same lamp advert a second time must not produce a second report.
        callback.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, scanResult(device, lamp));
        assertTrue(until(() -> !found.isEmpty()));
        // The result is ignored on purpose: this only waits half a second so that a duplicate
        // report would have time to arrive before the count is checked.
        until(() -> found.size() > 1, 500);
        assertEquals(1, found.size());
        // The key is the middle field of the name "AZ-KEY1-002".
        assertEquals("KEY1", found.get(0).getProductKey());
    }

    @Test
    public void scanningStartsAgainAfterAScanFailure() {
        adapter();
        ScanManager scanManager = ScanManager.getInstance();
        scanManager.startComboProvision(30_000);
        assertTrue(until(() -> !shadowOf(adapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty()));
        ScanCallback callback = shadowOf(adapter().getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        callback.onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
        // A fixed 1.5 s wait that keeps the loopers running, giving the manager time to handle the
        // failure before the restart.
        until(() -> false, 1500);
        // Re-enables the adapter before scanning again.
        adapter();
        scanManager.startComboProvision(30_000);
        // The restarted scan must register a callback object other than the failed one.
        assertTrue(until(() -> shadowOf(adapter().getBluetoothLeScanner()).getScanCallbacks().stream()
                .anyMatch(restarted -> restarted != callback)));
    }

    @Test
    public void theHomeScanKeepsItsFiltersThroughAScanFailure() {
        adapter();
        List<ProductScanDevice> found = new CopyOnWriteArrayList<>();
        ScanManager scanManager = ScanManager.getInstance();
        listen(scanManager, found);
        // The home scan is started here and later restarted in auto state after it fails. The
        // device found afterwards shows the restarted scan still reports matching products.
        scanManager.autoScanAndConnect();
        assertTrue(until(() -> !shadowOf(adapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty()));
        ScanCallback failed = shadowOf(adapter().getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        failed.onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
        until(() -> false, 1500);
        adapter();
        scanManager.startMeshConnectScan(ScanManager.SCAN_STATE_AUTO);
        ScanCallback[] restarted = new ScanCallback[1];
        // The array keeps the new callback from inside the lambda; filtering out the failed one
        // picks the restarted scan.
        assertTrue(until(() -> (restarted[0] = shadowOf(adapter().getBluetoothLeScanner()).getScanCallbacks().stream()
                .filter(callback -> callback != failed).findFirst().orElse(null)) != null));
        BluetoothDevice device = adapter().getRemoteDevice("AA:BB:CC:DD:EE:55");
        restarted[0].onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                scanResult(device, advert(ad(0x09, "AZ-KEY5-002".getBytes(StandardCharsets.US_ASCII)))));
        assertTrue(until(() -> !found.isEmpty()));
    }

    @Test
    public void advertsOfEachProductKindGiveTheirProductKey() {
        byte[] meshData = new byte[27];
        // Only three places in the 27 bytes are set: index 18, the key "MK1" at 19 to 21 and the
        // version 7 at 26; the rest stay zero.
        meshData[18] = 0x13;
        System.arraycopy("MK1".getBytes(StandardCharsets.US_ASCII), 0, meshData, 19, 3);
        meshData[26] = 7;
        ProductScanDevice mesh = parsed("mesh_provision", advert(manufacturer(0x0211, meshData)));
        assertEquals("MK1", mesh.getOtherWebProductKey());
        assertEquals(Integer.valueOf(7), mesh.getProductVersion());

        // From these bytes the parser reads the key "ZK" at indices 3 and 4, the version "1.2.5"
        // and the other type "2"; the name "ZDK" is sent with them.
        byte[] zdkData = {0x05, 0x12, 0x12, 'Z', 'K', 0x21, 0x02, 0, 0, 0, 0, 0};
        ProductScanDevice zdk = parsed("local_ble", advert(ad(0x09, "ZDK".getBytes(StandardCharsets.US_ASCII)), manufacturer(0x0A29, zdkData)));
        assertEquals("ZK", zdk.getOtherWebProductKey());
        assertEquals("1.2.5", zdk.getVersion());
        assertEquals("2", zdk.getOtherType());

        ProductScanDevice named = parsed("local_ble", advert(ad(0x09, "AZ-KEY2-003".getBytes(StandardCharsets.US_ASCII))));
        assertEquals("KEY2", named.getOtherWebProductKey());
        // no mesh provisioning data, or too little of it: no device UUID
        assertNull(named.getDeviceUUID());
        // The first two service-data bytes hold the service UUID, low byte first, and only three
        // bytes follow them.
        assertNull(parsed("mesh_provision", advert(ad(0x16, new byte[]{0x27, 0x18, 1, 2, 3}))).getDeviceUUID());
    }

    @Test
    public void modelsSurviveAParcel() {
        BluetoothDevice device = adapter().getRemoteDevice("AA:BB:CC:DD:EE:53");
        byte[] record = advert(ad(0x09, "AZ-KEY3-002".getBytes(StandardCharsets.US_ASCII)));
        ProductScanDevice scanned = new ProductScanDevice(device, new ScanResult(scanResult(device, record)));
        scanned.setDeviceType("local_ble");
        scanned.setDeviceId("dev-53");
        scanned.setProductKey("KEY3");
        scanned.setProductVersion(4);
        scanned.setReason(8);
        scanned.setBleStatus(133);
        scanned.setMessage("timeout");
        Parcel parcel = Parcel.obtain();
        // writeToParcel leaves the position at the end, so it is reset to 0 before reading back.
        scanned.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ProductScanDevice copy = ProductScanDevice.CREATOR.createFromParcel(parcel);
        // Both equals and the single fields are checked, so they must agree after the round trip.
        assertEquals(scanned, copy);
        assertEquals("dev-53", copy.getDeviceId());
        assertEquals("KEY3", copy.getProductKey());
        // The raw advert bytes survive too, so the copy can be parsed again as the original was.
        assertArrayEquals(record, copy.getScanResult().getScanRecord().getBytes());
        assertEquals(8, copy.getReason());
        assertEquals(133, copy.getBleStatus());
        assertEquals("timeout", copy.getMessage());
        // a device with only its id set (no kind, no address) keeps that id
        ProductDevice bare = new ProductDevice();
        bare.setDeviceId("dev-54");
        assertEquals("dev-54", bare.getDeviceId());

        WebProduct product = new WebProduct("KEY3", "Lamp", "lamp.png");
        Parcel webParcel = Parcel.obtain();
        product.writeToParcel(webParcel, 0);
        webParcel.setDataPosition(0);
        WebProduct webCopy = WebProduct.CREATOR.createFromParcel(webParcel);
        assertEquals(product, webCopy);
        assertEquals("Lamp", webCopy.getProductName());
        // The copy is still seen as a local BLE product after the round trip.
        assertTrue(ProductDevice.isLocalBleProduct(copy));
    }
}
