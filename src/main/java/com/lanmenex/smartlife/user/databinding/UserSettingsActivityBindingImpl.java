/*
 * Declares no views or variables; the constructor simply forwards the binding component and root
 * view to RootBinding.
 */
package com.lanmenex.smartlife.user.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of user_settings_activity.
 */
public class UserSettingsActivityBindingImpl extends RootBinding {

    public UserSettingsActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
