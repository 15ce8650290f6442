/*
 * Binding for the device_guide_activity layout that adds no fields or behaviour to RootBinding;
 * the constructor only passes its arguments on.
 */
package com.lanmenex.smartlife.device.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of device_guide_activity.
 */
public class DeviceGuideActivityBindingImpl extends RootBinding {

    public DeviceGuideActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
