/*
 * Declares no views or variables; the constructor simply passes the binding component and root
 * view to RootBinding.
 */
package com.lanmenex.smartlife.user.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of user_voice_auth_code_dialog.
 */
public class UserVoiceAuthCodeDialogBindingImpl extends RootBinding {

    public UserVoiceAuthCodeDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
