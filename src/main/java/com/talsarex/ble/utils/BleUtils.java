/*
 * Null-checked helpers for the default Bluetooth adapter that read whether it is on, or ask it to
 * turn on or off.
 */
package com.talsarex.ble.utils;

import android.bluetooth.BluetoothAdapter;

public class BleUtils {

    public static boolean isBleEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A device without Bluetooth counts as disabled.
        return adapter != null && adapter.isEnabled();
    }

    public static void closeBle() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            // The boolean result of the request is dropped, so callers learn nothing here about
            // whether the state changed.
            adapter.disable();
        }
    }

    public static void enableBle() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.enable();
        }
    }
}
