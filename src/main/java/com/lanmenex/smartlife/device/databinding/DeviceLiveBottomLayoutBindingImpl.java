/*
 * Binding for the device_live_bottom_layout layout with no views of its own; its constructor only
 * passes the component and root view to RootBinding.
 */
package com.lanmenex.smartlife.device.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of device_live_bottom_layout.
 */
public class DeviceLiveBottomLayoutBindingImpl extends RootBinding {

    public DeviceLiveBottomLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
