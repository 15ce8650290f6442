/*
 * Declares no view fields or variables; its constructor only forwards the binding component and
 * root view to RootBinding.
 */
package com.lanmenex.smartlife.user.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of user_domestic_voice_activity.
 */
public class UserDomesticVoiceActivityBindingImpl extends RootBinding {

    public UserDomesticVoiceActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
