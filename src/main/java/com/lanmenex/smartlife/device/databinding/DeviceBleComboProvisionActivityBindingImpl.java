/*
 * Binding for the device_ble_combo_provision_activity layout with no fields or logic beyond
 * RootBinding; the constructor simply passes the component and root view upward.
 */
package com.lanmenex.smartlife.device.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of device_ble_combo_provision_activity.
 */
public class DeviceBleComboProvisionActivityBindingImpl extends RootBinding {

    public DeviceBleComboProvisionActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
