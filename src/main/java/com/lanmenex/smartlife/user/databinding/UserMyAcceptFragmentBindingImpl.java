/*
 * Declares no views or variables; the constructor just forwards the binding component and root
 * view to RootBinding.
 */
package com.lanmenex.smartlife.user.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of user_my_accept_fragment.
 */
public class UserMyAcceptFragmentBindingImpl extends RootBinding {

    public UserMyAcceptFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
