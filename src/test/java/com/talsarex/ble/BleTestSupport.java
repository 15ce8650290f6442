/*
 * Builds the fake Bluetooth side of the BLE tests on Robolectric shadows and lets tests wait for
 * the library's asynchronous work. service() describes a GATT service, and device() attaches it to
 * a shadow remote device so every later connectGatt call can discover it. gatt() returns the
 * newest BluetoothGatt the app opened for that device, which tests then drive with
 * notifyConnection or characteristic changes. until() advances the main looper's fake clock and
 * drains other live loopers while real time passes, so both Handler-based and timer-based code
 * move forward. advert(), ad() and scanResult() turn raw advertisement bytes into framework
 * ScanResult objects for feeding scan callbacks.
 */
package com.talsarex.ble;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;

import com.talsarex.ble.gatt.MultipleBleGattListener;
import com.talsarex.ble.gatt.manager.BleMultipleManager;
import com.talsarex.ble.mode.ProductDevice;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Robolectric's Bluetooth shadows play the device: a peripheral with the given service, whose GATT
 * answers discovery, MTU, notification and write requests.
 */
public final class BleTestSupport {

    private BleTestSupport() {
    }

    public static BluetoothAdapter adapter() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Every call re-enables the adapter, so tests can call adapter() again to undo anything
        // that turned Bluetooth off.
        shadowOf(adapter).setEnabled(true);
        return adapter;
    }

    /** A service with a write characteristic and a notify characteristic (with its CCCD). */
    public static BluetoothGattService service(UUID service, UUID write, UUID notify) {
        BluetoothGattService gattService = new BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        gattService.addCharacteristic(new BluetoothGattCharacteristic(write,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        BluetoothGattCharacteristic notifyCharacteristic = new BluetoothGattCharacteristic(notify,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        // Without this descriptor, enabling notifications on the characteristic would have no
        // descriptor to write to.
        notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(
                UUID.fromString("00002902-0000-1000-8000-00805F9B34FB"),
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        gattService.addCharacteristic(notifyCharacteristic);
        return gattService;
    }

    /** A peripheral that offers the services on every connection. */
    public static BluetoothDevice device(String mac, String name, BluetoothGattService... services) {
        BluetoothDevice device = adapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        // The interceptor runs on each new GATT connection, so reconnects get the services again.
        // Every characteristic, the write one included, is allowed to notify.
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            for (BluetoothGattService service : services) {
                shadowOf(gatt).addDiscoverableService(service);
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    shadowOf(gatt).allowCharacteristicNotification(characteristic);
                }
            }
        });
        return device;
    }

    public static BluetoothGatt gatt(BluetoothDevice device) {
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        // Each connectGatt adds a BluetoothGatt to the device's list, so the last one is the
        // current connection. Null means the app has not tried to connect yet, which tests poll
        // for.
        return gatts.isEmpty() ? null : gatts.get(gatts.size() - 1);
    }

    /**
     * Runs the loopers (fake clock) and gives the GATT library's timers (real time) a moment, until
     * the condition holds or the time (five seconds unless given) has passed.
     */
    public static boolean until(BooleanSupplier condition) {
        return until(condition, 5000);
    }

    public static boolean until(BooleanSupplier condition, long ms) {
        // The deadline is in wall-clock time. With ms of 0 or less the loop never runs and the
        // method returns false without checking the condition.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            // Moves the main looper's fake clock by 20 ms per pass, so a delayed post needs about
            // delay/20 passes; for example, a 1000 ms delay takes 50 passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                // Only loopers of other threads that are still running are drained, which reaches
                // work posted to the connection manager's HandlerThread.
                if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
            // The condition is checked after the loopers ran, so even a condition that is already
            // true costs one pass.
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // A real sleep lets threads that do not use a looper, such as timers, make
                // progress between passes.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller and gives up, reporting the condition
                // as not met.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Runs the action on the connection manager's thread, where the app's BLE work runs. */
    public static void onManagerThread(Runnable action) {
        // post() returns at once, so the action has not run when this returns; callers wait with
        // until().
        new android.os.Handler(BleMultipleManager.getInstance().getHandlerThread().getLooper()).post(action);
    }

    public static BleMultipleManager manager() {
        BleMultipleManager manager = BleMultipleManager.getInstance();
        // init runs again on each call with the application context. The tests call onTerminate
        // afterwards to reset the singleton.
        manager.init(RuntimeEnvironment.getApplication());
        return manager;
    }

    /** Records what the connection manager reports. */
    public static class Events implements MultipleBleGattListener {
        public final List<String> log = new CopyOnWriteArrayList<>();
        public final List<byte[]> data = new CopyOnWriteArrayList<>();

        @Override
        public void deviceConnectState(ProductDevice device, boolean connect, boolean fromUser) {
            // The text, such as "connected AA:BB:CC:DD:EE:01", is what tests match with contains,
            // so the format must stay as built here.
            log.add((connect ? "connected " : "disconnected ") + device.getMacAddress());
        }

        @Override
        public void notifyBleData(ProductDevice device, byte[] bytes) {
            data.add(bytes);
        }

        @Override
        public void writeCallBack(ProductDevice device, boolean success) {
            log.add("write " + success);
        }
    }

    /** A raw advertisement: flags, then the given AD structures ({type, bytes...}). */
    public static byte[] advert(byte[]... structures) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // The first structure is always flags: length 2, type 0x01 and one value byte.
        out.write(2);
        out.write(0x01);
        out.write(0x06);
        for (byte[] structure : structures) {
            // An AD length byte counts the type byte plus the data, which ad() already packs
            // together, so the array length is exactly the length byte. write(int) keeps only the
            // low 8 bits, so each structure must stay under 256 bytes.
            out.write(structure.length);
            out.write(structure, 0, structure.length);
        }
        return out.toByteArray();
    }

    public static byte[] ad(int type, byte[] data) {
        byte[] structure = new byte[data.length + 1];
        // For example, ad(0x09, "TV-1" bytes) gives {0x09, 'T', 'V', '-', '1'}, and advert()
        // prefixes it with the length 5.
        structure[0] = (byte) type;
        System.arraycopy(data, 0, structure, 1, data.length);
        return structure;
    }

    public static android.bluetooth.le.ScanResult scanResult(BluetoothDevice device, byte[] advert) {
        // parseFromBytes turns the raw bytes into a ScanRecord; the RSSI is fixed at -50 and the
        // timestamp at 0.
        return new android.bluetooth.le.ScanResult(device, android.bluetooth.le.ScanRecord.parseFromBytes(advert), -50, 0);
    }
}
