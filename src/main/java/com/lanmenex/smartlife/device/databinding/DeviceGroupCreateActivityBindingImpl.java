/*
 * Binding for the device_group_create_activity layout, adding no fields or logic to RootBinding;
 * its constructor only hands over the component and root view.
 */
package com.lanmenex.smartlife.device.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of device_group_create_activity.
 */
public class DeviceGroupCreateActivityBindingImpl extends RootBinding {

    public DeviceGroupCreateActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
