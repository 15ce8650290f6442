/*
 * Declares no views or variables; the constructor only hands the binding component and root view
 * to RootBinding.
 */
package com.lanmenex.smartlife.user.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of user_alexa_auth_activity.
 */
public class UserAlexaAuthActivityBindingImpl extends RootBinding {

    public UserAlexaAuthActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
