/*
 * Declares no view fields or variables; its single constructor passes the binding component and
 * root view up to RootBinding.
 */
package com.lanmenex.smartlife.user.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of user_alexa_account_link_activity.
 */
public class UserAlexaAccountLinkActivityBindingImpl extends RootBinding {

    public UserAlexaAccountLinkActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
