/*
 * Binding for the device_connect_activity layout that declares no views of its own; its
 * constructor only hands its two arguments to RootBinding.
 */
package com.lanmenex.smartlife.device.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of device_connect_activity.
 */
public class DeviceConnectActivityBindingImpl extends RootBinding {

    public DeviceConnectActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
