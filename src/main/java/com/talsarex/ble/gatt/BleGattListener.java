/*
 * Declares callbacks that report BLE write results, notified data, device readiness, connection
 * failures or timeouts, and disconnects.
 */
package com.talsarex.ble.gatt;

import android.bluetooth.BluetoothDevice;

import com.talsarex.ble.mode.ProductDevice;

/**
 * Some callbacks receive the ProductDevice, while the timeout, failure and disconnect callbacks
 * receive only the platform BluetoothDevice.
 */
public interface BleGattListener {
    /**
     * 写入结果
     **/
    void writeCallBack(ProductDevice bleDevice, boolean success);

    /**
     * 连接超时
     **/
    void deviceConnectTimeout(BluetoothDevice bleDevice);

    /**
     * 通知设备数据
     **/
    void notifyBleData(ProductDevice device, byte[] mode);

    /**
     * 设备就绪
     **/
    void onDeviceReady(ProductDevice device);

    /**
     * 连接失败
     **/
    void onDeviceFailedToConnect(BluetoothDevice mDevice, final int reasonCode, final int status);

    /**
     * 设备断连
     **/
    void onDeviceDisconnected(BluetoothDevice mDevice, boolean isTimeOut);
}
