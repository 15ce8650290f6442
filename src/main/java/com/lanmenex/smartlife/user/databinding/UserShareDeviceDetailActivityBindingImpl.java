/*
 * Declares no view fields or variables; the constructor only passes the binding component and root
 * view up to RootBinding.
 */
package com.lanmenex.smartlife.user.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of user_share_device_detail_activity.
 */
public class UserShareDeviceDetailActivityBindingImpl extends RootBinding {

    public UserShareDeviceDetailActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
