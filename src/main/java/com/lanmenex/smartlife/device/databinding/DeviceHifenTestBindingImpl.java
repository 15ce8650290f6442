/*
 * Binding for the device_hifen_test layout with no fields or logic of its own; its constructor
 * hands the component and root view to RootBinding.
 */
package com.lanmenex.smartlife.device.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of device_hifen_test.
 */
public class DeviceHifenTestBindingImpl extends RootBinding {

    public DeviceHifenTestBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
