/*
 * Declares no view fields or variables; its only member is a constructor that forwards the
 * component and root view to RootBinding.
 */
package com.lanmenex.smartlife.user.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of user_third_part_voice_skill_activity.
 */
public class UserThirdPartVoiceSkillActivityBindingImpl extends RootBinding {

    public UserThirdPartVoiceSkillActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
