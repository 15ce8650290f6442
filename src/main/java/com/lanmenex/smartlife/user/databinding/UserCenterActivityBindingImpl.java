/*
 * Declares no views or variables; the constructor just passes the binding component and root view
 * to RootBinding.
 */
package com.lanmenex.smartlife.user.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of user_center_activity.
 */
public class UserCenterActivityBindingImpl extends RootBinding {

    public UserCenterActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
