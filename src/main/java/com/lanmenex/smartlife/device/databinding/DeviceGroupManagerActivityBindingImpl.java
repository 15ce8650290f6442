/*
 * Binding for the device_group_manager_activity layout with nothing beyond RootBinding; the
 * constructor simply passes the binding component and root view upward.
 */
package com.lanmenex.smartlife.device.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of device_group_manager_activity.
 */
public class DeviceGroupManagerActivityBindingImpl extends RootBinding {

    public DeviceGroupManagerActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
