/*
 * Manages GATT links to several ProductDevices, each reached through its own BleManager, which can
 * be found by MAC or by device id. The setter and gattProduct return the API itself so calls can
 * chain. Listeners are added and removed under the same tag object.
 */
package com.talsarex.ble.gatt.api;

import android.bluetooth.BluetoothDevice;

import com.talsarex.ble.gatt.MultipleBleGattListener;
import com.talsarex.ble.mode.ProductDevice;
import com.talsarex.ble.nrf.BleManager;

import java.util.LinkedList;

/**
 * Connections to several products at once.
 */
public interface MultipleBleGattApi {

    MultipleBleGattApi setBleProducts(LinkedList<ProductDevice> products);

    BleManager getConnectBleManagerByMac(String mac);

    BleManager getConnectBleManagerByDeviceId(String deviceId);

    MultipleBleGattApi gattProduct(ProductDevice device, boolean connect);

    void orderActionDevice(ProductDevice device);

    /**
     * MeshService treats a null result here as meaning no connected node has that MAC.
     */
    ProductDevice getConnectedProductByMacAddress(String mac);

    ProductDevice getConnectedProductByMacDeviceId(String deviceId);

    ProductDevice getLocalProductByMacAddress(String mac);

    void scan2AddProductConnect(BluetoothDevice device);

    void forcedConnectDevice(ProductDevice device, boolean forceAction);

    boolean isHasMeshConnect();

    boolean isComboCanConnect();

    void disconnectAll();

    void closeAll();

    void removeDevice(String deviceId);

    void removeDeviceByMac(String mac);

    void removeAllDevices();

    void addMultiGattListener(Object tag, MultipleBleGattListener listener);

    void removeMultiGattListener(Object tag);

    void clear();

    void onTerminate();
}
