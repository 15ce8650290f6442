/*
 * Stand-in for the JieLi chip OTA SDK (com.jieli.jl_bt_ota, a vendor's library, not served here;
 * the other end is the chip's firmware). A plain stand-in that lets the project's code run: the
 * app's subclass owns the link; the upgrade sends the firmware in MTU-sized pieces through
 * sendDataToDevice and reports progress, then the stop.
 */
package com.jieli.jl_bt_ota.impl;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.jieli.jl_bt_ota.interfaces.BtEventCallback;
import com.jieli.jl_bt_ota.interfaces.IUpgradeCallback;
import com.jieli.jl_bt_ota.model.BluetoothOTAConfigure;
import com.jieli.jl_bt_ota.model.base.BaseError;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BluetoothOTAManager {

    private final List<BtEventCallback> callbacks = new CopyOnWriteArrayList<>();
    private BluetoothOTAConfigure configure;
    private BluetoothDevice connected;
    private int mtu = 20;

    public BluetoothOTAManager(Context context) {
    }

    public abstract BluetoothDevice getConnectedDevice();

    public abstract BluetoothGatt getConnectedBluetoothGatt();

    public abstract void connectBluetoothDevice(BluetoothDevice device);

    public abstract void disconnectBluetoothDevice(BluetoothDevice device);

    public abstract boolean sendDataToDevice(BluetoothDevice device, byte[] data);

    public abstract void errorEventCallback(BaseError error);

    public void configure(BluetoothOTAConfigure configure) {
        this.configure = configure;
        mtu = configure.getMtu();
    }

    public void onBtDeviceConnection(BluetoothDevice device, int status) {
        connected = status == 1 ? device : null;
        for (BtEventCallback callback : callbacks) {
            callback.onConnection(device, status);
        }
    }

    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        if (status == 0) {
            this.mtu = mtu;
        }
    }

    /** The stand-in needs no authentication: a device reported connected counts as certified. */
    public boolean checkDeviceIsCertify(BluetoothDevice device) {
        return device != null && device.equals(connected);
    }

    /** The device's answers; the stand-in sends without waiting for them. */
    public void onReceiveDeviceData(BluetoothDevice device, byte[] data) {
    }

    public void registerBluetoothCallback(BtEventCallback callback) {
        callbacks.add(callback);
    }

    public void unregisterBluetoothCallback(BtEventCallback callback) {
        callbacks.remove(callback);
    }

    public void startOTA(IUpgradeCallback callback) {
        byte[] firmware = configure == null ? null : configure.getFirmwareFileData();
        if (firmware == null || getConnectedDevice() == null) {
            BaseError error = new BaseError("no firmware or no device");
            errorEventCallback(error);
            callback.onError(error);
            return;
        }
        callback.onStartOTA();
        for (int offset = 0; offset < firmware.length; offset += mtu) {
            byte[] piece = Arrays.copyOfRange(firmware, offset, Math.min(firmware.length, offset + mtu));
            if (!sendDataToDevice(getConnectedDevice(), piece)) {
                BaseError error = new BaseError("send failed");
                errorEventCallback(error);
                callback.onError(error);
                return;
            }
            callback.onProgress(0, 100f * (offset + piece.length) / firmware.length);
        }
        callback.onStopOTA();
    }

    public void release() {
        callbacks.clear();
    }
}
