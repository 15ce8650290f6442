/*
 * Binding for the device_share_code_activity layout with nothing beyond RootBinding; its
 * constructor forwards the component and root view to the superclass unchanged.
 */
package com.lanmenex.smartlife.device.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of device_share_code_activity.
 */
public class DeviceShareCodeActivityBindingImpl extends RootBinding {

    public DeviceShareCodeActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
