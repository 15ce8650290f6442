/*
 * Binding for the device_fragment_activity layout with no views of its own; its constructor just
 * passes the component and root view to RootBinding.
 */
package com.lanmenex.smartlife.device.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of device_fragment_activity.
 */
public class DeviceFragmentActivityBindingImpl extends RootBinding {

    public DeviceFragmentActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
