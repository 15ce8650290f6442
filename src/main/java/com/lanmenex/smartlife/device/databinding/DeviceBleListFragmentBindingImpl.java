/*
 * Binding for the device_ble_list_fragment layout that adds nothing to RootBinding; its
 * constructor only forwards the binding component and root view.
 */
package com.lanmenex.smartlife.device.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of device_ble_list_fragment.
 */
public class DeviceBleListFragmentBindingImpl extends RootBinding {

    public DeviceBleListFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
