/*
 * Stand-in for the JieLi chip OTA SDK (com.jieli.jl_bt_ota, a vendor's library, not served here;
 * the other end is the chip's firmware). A plain stand-in that lets the project's code run: the
 * app's subclass owns the link; the upgrade sends the firmware in MTU-sized pieces through
 * sendDataToDevice, each after the chip has answered the last one (onReceiveDeviceData), reports
 * progress per answered piece, then the stop; a chip that does not answer within a few seconds ends
 * it with an error.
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
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BluetoothOTAManager {

    private final List<BtEventCallback> callbacks = new CopyOnWriteArrayList<>();
    private BluetoothOTAConfigure configure;
    private BluetoothDevice connected;
    private int mtu = 20;
    /** How long the chip may take to answer a piece. */
    private static final long ANSWER_TIMEOUT_MS = 3000;
    private IUpgradeCallback upgrade;
    private byte[] firmware;
    private int sent;
    private Timer answerTimer;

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

    /** The chip's answer to the last piece: the next one goes out, or the upgrade stops after the last. */
    public synchronized void onReceiveDeviceData(BluetoothDevice device, byte[] data) {
        if (upgrade == null || answerTimer == null) {
            return;
        }
        answerTimer.cancel();
        answerTimer = null;
        upgrade.onProgress(0, 100f * sent / firmware.length);
        if (sent < firmware.length) {
            sendPiece();
        } else {
            IUpgradeCallback done = upgrade;
            upgrade = null;
            done.onStopOTA();
        }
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
        synchronized (this) {
            upgrade = callback;
            this.firmware = firmware;
            sent = 0;
            callback.onStartOTA();
            sendPiece();
        }
    }

    private void sendPiece() {
        byte[] piece = Arrays.copyOfRange(firmware, sent, Math.min(firmware.length, sent + mtu));
        if (!sendDataToDevice(getConnectedDevice(), piece)) {
            fail(new BaseError("send failed"));
            return;
        }
        sent += piece.length;
        Timer timer = new Timer(true);
        answerTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                synchronized (BluetoothOTAManager.this) {
                    if (answerTimer == timer) {
                        answerTimer = null;
                        fail(new BaseError("no answer from the device"));
                    }
                }
            }
        }, ANSWER_TIMEOUT_MS);
    }

    private void fail(BaseError error) {
        IUpgradeCallback failed = upgrade;
        upgrade = null;
        errorEventCallback(error);
        failed.onError(error);
    }

    public synchronized void release() {
        callbacks.clear();
        if (answerTimer != null) {
            answerTimer.cancel();
            answerTimer = null;
        }
        upgrade = null;
    }
}
