/*
 * Declares no views or variables; the constructor passes the component and root view to
 * RootBinding.
 */
package com.lanmenex.smartlife.user.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of user_qr_activity.
 */
public class UserQrActivityBindingImpl extends RootBinding {

    public UserQrActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
