/*
 * Binding for the device_group_setting_activity layout that declares no views of its own; its
 * constructor forwards the component and root view to RootBinding.
 */
package com.lanmenex.smartlife.device.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of device_group_setting_activity.
 */
public class DeviceGroupSettingActivityBindingImpl extends RootBinding {

    public DeviceGroupSettingActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
