/*
 * Concrete header binding: it finds each of the four views under the given root by id and hands
 * them, with the root, to the parent constructor.
 */
package com.lanmenex.smartlife.user.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.user.R;

public class UserHeaderLayoutBindingImpl extends UserHeaderLayoutBinding {

    public UserHeaderLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, root.findViewById(R.id.user_header), root.findViewById(R.id.user_nick_name),
                root.findViewById(R.id.user_account_name), root.findViewById(R.id.iv_new_message));
    }
}
