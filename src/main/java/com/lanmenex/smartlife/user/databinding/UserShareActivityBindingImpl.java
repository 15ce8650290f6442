/*
 * Declares no views or variables; its single constructor hands the binding component and root view
 * to RootBinding.
 */
package com.lanmenex.smartlife.user.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of user_share_activity.
 */
public class UserShareActivityBindingImpl extends RootBinding {

    public UserShareActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
