/*
 * Binding for the device_connect_modify_room_fragment layout with no fields or logic of its own;
 * its constructor passes the component and root view to RootBinding.
 */
package com.lanmenex.smartlife.device.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of device_connect_modify_room_fragment.
 */
public class DeviceConnectModifyRoomFragmentBindingImpl extends RootBinding {

    public DeviceConnectModifyRoomFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
