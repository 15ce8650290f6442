/*
 * Broadcast receiver that passes Bluetooth adapter state changes and device link changes to one
 * listener. Which actions it receives depends on the filter it is registered with. Intents with
 * any other action are ignored.
 */
package com.lanmenex.smartlife.common.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * Reports the adapter's state changes and the links of remote devices.
 */
public class BluetoothMonitorReceiver extends BroadcastReceiver {

    public interface OnStateChangeListener {

        void onStateChange(int state, int previousState);

        void onDeviceStateChange(@NonNull BluetoothDevice device, boolean isConnected);
    }

    private final OnStateChangeListener listener;

    public BluetoothMonitorReceiver(OnStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // Both states default to BluetoothAdapter.ERROR when the extra is missing. Turning the
            // adapter on typically reports (STATE_TURNING_ON, STATE_OFF), then (STATE_ON,
            // STATE_TURNING_ON).
            listener.onStateChange(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR),
                    intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.ERROR));
        } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action) || BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // A link broadcast without a device extra is dropped, which keeps the listener's
            // device argument non-null.
            if (device != null) {
                // isConnected is true only for the connected action; a disconnect passes false.
                listener.onDeviceStateChange(device, BluetoothDevice.ACTION_ACL_CONNECTED.equals(action));
            }
        }
    }
}
