/*
 * Declares no views or variables; its constructor passes the component and root view to
 * RootBinding.
 */
package com.lanmenex.smartlife.user.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of user_text.
 */
public class UserTextBindingImpl extends RootBinding {

    public UserTextBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
