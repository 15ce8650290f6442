/*
 * Binding for the device_connect_modify_name_fragment layout, adding no fields or behaviour to
 * RootBinding; the constructor simply forwards the component and root view.
 */
package com.lanmenex.smartlife.device.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of device_connect_modify_name_fragment.
 */
public class DeviceConnectModifyNameFragmentBindingImpl extends RootBinding {

    public DeviceConnectModifyNameFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
