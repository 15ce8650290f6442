/*
 * Declares no views or variables; its single constructor passes the binding component and root
 * view to RootBinding.
 */
package com.lanmenex.smartlife.user.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of user_my_accept_list_layout.
 */
public class UserMyAcceptListLayoutBindingImpl extends RootBinding {

    public UserMyAcceptListLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
