/*
 * Declares no views or variables; the constructor just hands the binding component and root view
 * to RootBinding.
 */
package com.lanmenex.smartlife.user.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of user_share_header_layout.
 */
public class UserShareHeaderLayoutBindingImpl extends RootBinding {

    public UserShareHeaderLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
