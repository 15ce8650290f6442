/*
 * Binding for the device_product_list_activity layout that adds nothing to RootBinding; its
 * constructor simply passes the binding component and root view on.
 */
package com.lanmenex.smartlife.device.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of device_product_list_activity.
 */
public class DeviceProductListActivityBindingImpl extends RootBinding {

    public DeviceProductListActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
