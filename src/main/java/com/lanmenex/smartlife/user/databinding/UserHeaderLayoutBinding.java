/*
 * Abstract binding that keeps four views: the avatar image, the nickname and account-name texts,
 * and the new-message image. A subclass looks the views up and passes them in. Because the fields
 * are final, each view is fixed for the life of the binding.
 */
package com.lanmenex.smartlife.user.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of user_header_layout: avatar, nickname, account name and the new-share indicator.
 */
public abstract class UserHeaderLayoutBinding extends RootBinding {

    @NonNull
    public final ImageView userHeader;
    @NonNull
    public final TextView userNickName;
    @NonNull
    public final TextView userAccountName;
    /**
     * UserMineFragmentBinding exposes this same view object as its own ivNewMessage.
     */
    @NonNull
    public final ImageView ivNewMessage;

    protected UserHeaderLayoutBinding(DataBindingComponent bindingComponent, View root, ImageView userHeader,
                                      TextView userNickName, TextView userAccountName, ImageView ivNewMessage) {
        super(bindingComponent, root);
        this.userHeader = userHeader;
        this.userNickName = userNickName;
        this.userAccountName = userAccountName;
        this.ivNewMessage = ivNewMessage;
    }
}
