/*
 * Declares no view fields or variables; its only member is a constructor passing the component and
 * root view to RootBinding.
 */
package com.lanmenex.smartlife.user.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of user_reset_password_activity.
 */
public class UserResetPasswordActivityBindingImpl extends RootBinding {

    public UserResetPasswordActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
