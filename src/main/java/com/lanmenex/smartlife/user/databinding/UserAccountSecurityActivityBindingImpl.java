/*
 * Declares no view fields or variables; the constructor only forwards the binding component and
 * root view to RootBinding.
 */
package com.lanmenex.smartlife.user.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of user_account_security_activity.
 */
public class UserAccountSecurityActivityBindingImpl extends RootBinding {

    public UserAccountSecurityActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
