/*
 * Sends Wi-Fi and pairing settings to one BLE device through the shared multi-device manager. The
 * caller sets the domain, token and device, then calls send. send builds the frame, registers a
 * listener keyed by this client and asks the manager to connect. The connect callback writes the
 * frame, and the write callback reports success or failure. onDestroy removes the listener and
 * drops the device from the manager.
 */
package com.lanmenex.smartlife.common.service.multilink;

import android.app.Application;
import android.bluetooth.BluetoothDevice;

import com.blankj.utilcode.util.GsonUtils;
import com.talsarex.ble.gatt.MultipleBleGattListener;
import com.talsarex.ble.gatt.manager.BleMultipleManager;
import com.talsarex.ble.mode.ProductDevice;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Talks to a device being set up over BLE: connects to it and sends the Wi-Fi it is to join, the
 * cloud region and the pairing token, as one frame ([0x00][length][JSON]).
 */
public class Client {

    public interface Callback {
        void onStart(String bluetoothName);

        void onStepNotify(String message);

        void onFailed(int errCode, String errMsg);
    }

    public static final int ERROR_NO_DEVICE = -1;
    public static final int ERROR_WRITE = -2;
    public static final int ERROR_DISCONNECTED = -3;

    /**
     * A shared manager, so other devices' events also arrive here; the listener filters them by
     * product.
     */
    private final BleMultipleManager manager = BleMultipleManager.getInstance();
    private String domain;
    private String token;
    private BluetoothDevice device;
    private ProductDevice product;

    private Client(Application application) {
        manager.init(application);
    }

    public static Client with(Application application) {
        return new Client(application);
    }

    public void setDomain(String domain, String second) {
        this.domain = domain;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public void send(String wifiName, String wifiPassword, Callback callback) {
        if (device == null) {
            callback.onFailed(ERROR_NO_DEVICE, "no device to set up");
            return;
        }
        // The values are read when send runs, so the setters must be called before it. The
        // LinkedHashMap keeps the JSON keys in the order wifi_ssid, wifi_pwd, domain, token.
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("wifi_ssid", wifiName);
        config.put("wifi_pwd", wifiPassword);
        config.put("domain", domain);
        config.put("token", token);
        byte[] json = GsonUtils.toJson(config).getBytes(StandardCharsets.UTF_8);
        // Two header bytes precede the JSON. The first stays 0 from array initialisation. For
        // example, 40 bytes of JSON make a 42-byte frame with bytes 0 and 40 in front.
        byte[] frame = new byte[json.length + 2];
        frame[1] = (byte) json.length;
        System.arraycopy(json, 0, frame, 2, json.length);
        // The product id is the address without colons, for example "AA:BB:CC:DD:EE:FF" becomes
        // "AABBCCDDEEFF"; the address itself is kept as the MAC.
        product = new ProductDevice(device.getAddress().replace(":", ""), device.getAddress(), "local_ble");
        product.setOtherType("0");
        manager.addMultiGattListener(this, new MultipleBleGattListener() {
            @Override
            public void deviceConnectState(ProductDevice connected, boolean connect, boolean fromUser) {
                // Connection events for any other product are ignored.
                if (!connected.equals(product)) {
                    return;
                }
                if (connect) {
                    callback.onStart(device.getName());
                    // The frame is written only after the link is up. A disconnect at any later
                    // point reports ERROR_DISCONNECTED.
                    connected.getBleManager().writeData(frame);
                } else {
                    callback.onFailed(ERROR_DISCONNECTED, "device disconnected");
                }
            }

            @Override
            public void notifyBleData(ProductDevice from, byte[] data) {
            }

            @Override
            public void writeCallBack(ProductDevice to, boolean success) {
                if (!to.equals(product)) {
                    return;
                }
                if (success) {
                    callback.onStepNotify("Wi-Fi sent to the device");
                } else {
                    callback.onFailed(ERROR_WRITE, "writing to the device failed");
                }
            }
        });
        // Starts the connection; everything after this arrives through the listener registered
        // above.
        manager.gattProduct(product, true);
    }

    public void onDestroy() {
        // Removes the listener registered under this client, so later events no longer reach the
        // callback.
        manager.removeMultiGattListener(this);
        if (product != null) {
            manager.removeDeviceByMac(product.getMacAddress());
            product = null;
        }
    }
}
