package com.talsarex.ble.gatt;

import com.talsarex.ble.mode.ProductDevice;

/**
 * Link state, data and write results of every connected product that has a device id.
 */
public interface MultipleBleGattListener {

    void deviceConnectState(ProductDevice device, boolean connect, boolean fromUser);

    void notifyBleData(ProductDevice device, byte[] data);

    void writeCallBack(ProductDevice device, boolean success);
}
