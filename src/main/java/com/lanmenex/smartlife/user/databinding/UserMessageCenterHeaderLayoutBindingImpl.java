/*
 * Declares no views or variables; the constructor only forwards the binding component and root
 * view to RootBinding.
 */
package com.lanmenex.smartlife.user.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of user_message_center_header_layout.
 */
public class UserMessageCenterHeaderLayoutBindingImpl extends RootBinding {

    public UserMessageCenterHeaderLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
