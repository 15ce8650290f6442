/*
 * Binding for the device_ble_mesh_provision_activity layout, declaring no views or logic of its
 * own; the constructor hands the component and root view to RootBinding.
 */
package com.lanmenex.smartlife.device.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of device_ble_mesh_provision_activity.
 */
public class DeviceBleMeshProvisionActivityBindingImpl extends RootBinding {

    public DeviceBleMeshProvisionActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
