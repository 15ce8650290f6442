/*
 * Binding for the device_firmware_upgrade_activity layout that adds nothing to RootBinding; the
 * constructor only forwards the binding component and root view upward.
 */
package com.lanmenex.smartlife.device.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of device_firmware_upgrade_activity.
 */
public class DeviceFirmwareUpgradeActivityBindingImpl extends RootBinding {

    public DeviceFirmwareUpgradeActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
