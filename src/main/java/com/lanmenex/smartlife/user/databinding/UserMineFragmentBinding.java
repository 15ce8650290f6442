/*
 * Abstract binding for the mine fragment: it holds the nested header binding, six setting rows,
 * and the view model once one is set. Subclasses supply the views and implement setViewModel.
 */
package com.lanmenex.smartlife.user.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;
import com.lanmenex.smartlife.common.widget.SettingItemView;
import com.lanmenex.smartlife.user.mine.UserMineViewModel;

/**
 * Binding of user_mine_fragment: the header include and the setting rows.
 */
public abstract class UserMineFragmentBinding extends RootBinding {

    @NonNull
    public final UserHeaderLayoutBinding userHeaderContent;
    /**
     * This view is not passed in: the constructor copies it from the header binding, so both
     * bindings refer to the same ImageView.
     */
    @NonNull
    public final ImageView ivNewMessage;
    @NonNull
    public final SettingItemView userScan;
    @NonNull
    public final SettingItemView userSkill;
    @NonNull
    public final SettingItemView userMessageCenter;
    @NonNull
    public final SettingItemView userOtaList;
    @NonNull
    public final SettingItemView userFeedback;
    @NonNull
    public final SettingItemView userAppVersion;
    /**
     * This stays null until setViewModel is called; the subclass stores the model here.
     */
    protected UserMineViewModel mViewModel;

    protected UserMineFragmentBinding(DataBindingComponent bindingComponent, View root, UserHeaderLayoutBinding userHeaderContent,
                                      SettingItemView userScan, SettingItemView userSkill, SettingItemView userMessageCenter,
                                      SettingItemView userOtaList, SettingItemView userFeedback, SettingItemView userAppVersion) {
        super(bindingComponent, root);
        this.userHeaderContent = userHeaderContent;
        // The header binding must be non-null, since its ivNewMessage is read here; a null one
        // throws NullPointerException.
        this.ivNewMessage = userHeaderContent.ivNewMessage;
        this.userScan = userScan;
        this.userSkill = userSkill;
        this.userMessageCenter = userMessageCenter;
        this.userOtaList = userOtaList;
        this.userFeedback = userFeedback;
        this.userAppVersion = userAppVersion;
    }

    /**
     * The subclass implements this; setVariable routes the viewModel variable id to it.
     */
    public abstract void setViewModel(UserMineViewModel viewModel);
}
