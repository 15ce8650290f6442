/*
 * Binding for the device_share_by_account_activity layout that adds no views or behaviour to
 * RootBinding; the constructor simply passes its arguments upward.
 */
package com.lanmenex.smartlife.device.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of device_share_by_account_activity.
 */
public class DeviceShareByAccountActivityBindingImpl extends RootBinding {

    public DeviceShareByAccountActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
