/*
 * Binding for the device_ble_scan_fragment layout that adds no fields to RootBinding; its
 * constructor just passes the component and root view on.
 */
package com.lanmenex.smartlife.device.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of device_ble_scan_fragment.
 */
public class DeviceBleScanFragmentBindingImpl extends RootBinding {

    public DeviceBleScanFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
