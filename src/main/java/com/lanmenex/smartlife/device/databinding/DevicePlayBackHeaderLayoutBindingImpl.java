/*
 * Binding for the device_play_back_header_layout layout with no fields or behaviour of its own;
 * the constructor only forwards the component and root view to RootBinding.
 */
package com.lanmenex.smartlife.device.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of device_play_back_header_layout.
 */
public class DevicePlayBackHeaderLayoutBindingImpl extends RootBinding {

    public DevicePlayBackHeaderLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
