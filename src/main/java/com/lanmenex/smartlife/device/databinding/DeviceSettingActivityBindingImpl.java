/*
 * Binding for the device_setting_activity layout with no fields of its own; its constructor only
 * forwards the binding component and root view to RootBinding.
 */
package com.lanmenex.smartlife.device.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of device_setting_activity.
 */
public class DeviceSettingActivityBindingImpl extends RootBinding {

    public DeviceSettingActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
