/*
 * Binding for the device_ota_list_activity layout that adds no fields or logic to RootBinding; the
 * constructor simply forwards its two arguments.
 */
package com.lanmenex.smartlife.device.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of device_ota_list_activity.
 */
public class DeviceOtaListActivityBindingImpl extends RootBinding {

    public DeviceOtaListActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
