/*
 * Binding for the device_auto_found_list_activity layout, adding no fields or behaviour to
 * RootBinding; the constructor only hands its arguments to the superclass.
 */
package com.lanmenex.smartlife.device.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of device_auto_found_list_activity.
 */
public class DeviceAutoFoundListActivityBindingImpl extends RootBinding {

    public DeviceAutoFoundListActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
