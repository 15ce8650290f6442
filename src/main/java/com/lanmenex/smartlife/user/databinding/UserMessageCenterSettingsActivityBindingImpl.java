/*
 * Declares no view fields or variables; its only member is a constructor passing the binding
 * component and root view to RootBinding.
 */
package com.lanmenex.smartlife.user.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of user_message_center_settings_activity.
 */
public class UserMessageCenterSettingsActivityBindingImpl extends RootBinding {

    public UserMessageCenterSettingsActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
