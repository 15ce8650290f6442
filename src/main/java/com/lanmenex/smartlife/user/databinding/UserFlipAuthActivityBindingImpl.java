/*
 * Declares no views or variables; the constructor simply hands the binding component and root view
 * to RootBinding.
 */
package com.lanmenex.smartlife.user.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of user_flip_auth_activity.
 */
public class UserFlipAuthActivityBindingImpl extends RootBinding {

    public UserFlipAuthActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
