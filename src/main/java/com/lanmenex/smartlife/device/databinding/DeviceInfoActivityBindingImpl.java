/*
 * Binding for the device_info_activity layout that adds nothing to RootBinding; the constructor
 * just forwards the binding component and root view upward.
 */
package com.lanmenex.smartlife.device.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of device_info_activity.
 */
public class DeviceInfoActivityBindingImpl extends RootBinding {

    public DeviceInfoActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
