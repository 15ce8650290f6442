package com.talsarex.ble.nrf.observer;

import android.bluetooth.BluetoothDevice;

/**
 * Connection events of one GATT client. A reason of REASON_SUCCESS means the app itself
 * disconnected.
 */
public interface ConnectionObserver {

    int REASON_UNKNOWN = -1;
    int REASON_SUCCESS = 0;

    void onDeviceConnecting(BluetoothDevice device);

    void onDeviceConnected(BluetoothDevice device);

    void onDeviceFailedToConnect(BluetoothDevice device, int reason, int status);

    void onDeviceReady(BluetoothDevice device);

    void onDeviceDisconnecting(BluetoothDevice device);

    void onDeviceDisconnected(BluetoothDevice device, int reason, int status);
}
