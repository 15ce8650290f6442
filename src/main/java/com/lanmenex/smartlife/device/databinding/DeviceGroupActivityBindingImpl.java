/*
 * Binding for the device_group_activity layout that declares no fields beyond RootBinding; the
 * constructor forwards its two arguments to the superclass unchanged.
 */
package com.lanmenex.smartlife.device.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of device_group_activity.
 */
public class DeviceGroupActivityBindingImpl extends RootBinding {

    public DeviceGroupActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
