/*
 * Binding for the device_set_wifi_activity layout that adds nothing to RootBinding; the
 * constructor passes the component and root view straight to it.
 */
package com.lanmenex.smartlife.device.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of device_set_wifi_activity.
 */
public class DeviceSetWifiActivityBindingImpl extends RootBinding {

    public DeviceSetWifiActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
