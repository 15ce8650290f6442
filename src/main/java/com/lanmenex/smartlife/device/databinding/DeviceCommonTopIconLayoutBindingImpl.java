/*
 * Binding for the device_common_top_icon_layout layout with nothing beyond RootBinding; the
 * constructor forwards the binding component and root view to the superclass.
 */
package com.lanmenex.smartlife.device.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of device_common_top_icon_layout.
 */
public class DeviceCommonTopIconLayoutBindingImpl extends RootBinding {

    public DeviceCommonTopIconLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
