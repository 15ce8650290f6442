/*
 * Declares no view fields or variables; the only member is a constructor that passes the component
 * and root view to RootBinding.
 */
package com.lanmenex.smartlife.user.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of user_camera_message_fragment.
 */
public class UserCameraMessageFragmentBindingImpl extends RootBinding {

    public UserCameraMessageFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
