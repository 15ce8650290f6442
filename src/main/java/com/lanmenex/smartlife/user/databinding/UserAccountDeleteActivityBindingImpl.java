/*
 * Declares no view fields or variables; its only member is a constructor that passes the binding
 * component and root view to RootBinding.
 */
package com.lanmenex.smartlife.user.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of user_account_delete_activity.
 */
public class UserAccountDeleteActivityBindingImpl extends RootBinding {

    public UserAccountDeleteActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
