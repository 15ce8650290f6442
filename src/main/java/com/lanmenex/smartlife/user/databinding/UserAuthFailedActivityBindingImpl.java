/*
 * Declares no views or variables; its one constructor forwards the binding component and root view
 * to RootBinding.
 */
package com.lanmenex.smartlife.user.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of user_auth_failed_activity.
 */
public class UserAuthFailedActivityBindingImpl extends RootBinding {

    public UserAuthFailedActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
