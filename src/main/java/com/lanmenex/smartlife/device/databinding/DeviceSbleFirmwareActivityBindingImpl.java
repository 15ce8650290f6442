/*
 * Binding for the device_sble_firmware_activity layout that declares no fields or logic beyond
 * RootBinding; its constructor only hands over its two arguments.
 */
package com.lanmenex.smartlife.device.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of device_sble_firmware_activity.
 */
public class DeviceSbleFirmwareActivityBindingImpl extends RootBinding {

    public DeviceSbleFirmwareActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
