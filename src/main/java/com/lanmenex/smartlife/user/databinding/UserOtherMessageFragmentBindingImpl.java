/*
 * Declares no view fields or variables; its one constructor forwards the binding component and
 * root view to RootBinding.
 */
package com.lanmenex.smartlife.user.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of user_other_message_fragment.
 */
public class UserOtherMessageFragmentBindingImpl extends RootBinding {

    public UserOtherMessageFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
