/*
 * Binding for the device_add_ble_activity layout that adds no fields or logic to RootBinding; its
 * constructor only passes the component and root view on.
 */
package com.lanmenex.smartlife.device.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of device_add_ble_activity.
 */
public class DeviceAddBleActivityBindingImpl extends RootBinding {

    public DeviceAddBleActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
