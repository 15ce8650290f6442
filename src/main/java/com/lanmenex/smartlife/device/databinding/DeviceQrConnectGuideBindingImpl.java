/*
 * Binding for the device_qr_connect_guide layout with no views of its own; the constructor just
 * forwards the component and root view to RootBinding.
 */
package com.lanmenex.smartlife.device.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of device_qr_connect_guide.
 */
public class DeviceQrConnectGuideBindingImpl extends RootBinding {

    public DeviceQrConnectGuideBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
