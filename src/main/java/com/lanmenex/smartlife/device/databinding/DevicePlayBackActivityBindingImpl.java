/*
 * Binding for the device_play_back_activity layout that declares nothing beyond RootBinding; its
 * constructor hands the component and root view upward.
 */
package com.lanmenex.smartlife.device.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of device_play_back_activity.
 */
public class DevicePlayBackActivityBindingImpl extends RootBinding {

    public DevicePlayBackActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
