package com.talsarex.ble.nrf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.util.Log;

import com.talsarex.ble.nrf.observer.ConnectionObserver;
import com.talsarex.ble.nrf.utils.ILogger;

import java.lang.reflect.Field;

/**
 * The project's GATT client: Nordic's BleManager (request queue, connect/disconnect, MTU,
 * notifications, split writes) with the project's three-argument ConnectionObserver, a way to drop
 * the cached services, and access to the live BluetoothGatt.
 */
public abstract class BleManager extends no.nordicsemi.android.ble.BleManager implements ILogger {

    public BleManager(Context context) {
        super(context);
    }

    /**
     * Nordic reports no GATT status with a failure or a disconnection; it is passed on as
     * REASON_UNKNOWN.
     */
    public void setConnectionObserver(final ConnectionObserver observer) {
        super.setConnectionObserver(observer == null ? null : new no.nordicsemi.android.ble.observer.ConnectionObserver() {
            @Override
            public void onDeviceConnecting(BluetoothDevice device) {
                observer.onDeviceConnecting(device);
            }

            @Override
            public void onDeviceConnected(BluetoothDevice device) {
                observer.onDeviceConnected(device);
            }

            @Override
            public void onDeviceFailedToConnect(BluetoothDevice device, int reason) {
                observer.onDeviceFailedToConnect(device, reason, REASON_UNKNOWN);
            }

            @Override
            public void onDeviceReady(BluetoothDevice device) {
                observer.onDeviceReady(device);
            }

            @Override
            public void onDeviceDisconnecting(BluetoothDevice device) {
                observer.onDeviceDisconnecting(device);
            }

            @Override
            public void onDeviceDisconnected(BluetoothDevice device, int reason) {
                observer.onDeviceDisconnected(device, reason, REASON_UNKNOWN);
            }
        });
    }

    @Override
    public void log(int priority, String message) {
        Log.println(priority, "BleManager", message);
    }

    /**
     * Drops the cached services and characteristics of the device.
     */
    public void clearGatt() {
        refreshDeviceCache().enqueue();
    }

    /**
     * The BluetoothGatt of the current connection, or null.
     */
    public BluetoothGatt getCurrentGatt() {
        try {
            Field handler = no.nordicsemi.android.ble.BleManager.class.getDeclaredField("requestHandler");
            handler.setAccessible(true);
            Field gatt = Class.forName("no.nordicsemi.android.ble.BleManagerHandler").getDeclaredField("bluetoothGatt");
            gatt.setAccessible(true);
            return (BluetoothGatt) gatt.get(handler.get(this));
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
