/*
 * Binding for the device_timer_activity layout that declares no fields of its own; the constructor
 * only hands the component and root view to RootBinding.
 */
package com.lanmenex.smartlife.device.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of device_timer_activity.
 */
public class DeviceTimerActivityBindingImpl extends RootBinding {

    public DeviceTimerActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
