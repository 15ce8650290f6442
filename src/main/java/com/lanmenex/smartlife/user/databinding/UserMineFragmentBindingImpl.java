/*
 * Concrete mine-fragment binding: it looks up the setting rows by id and routes the viewModel
 * variable to setViewModel.
 */
package com.lanmenex.smartlife.user.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.user.BR;
import com.lanmenex.smartlife.user.R;
import com.lanmenex.smartlife.user.mine.UserMineViewModel;

public class UserMineFragmentBindingImpl extends UserMineFragmentBinding {

    public UserMineFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The header binding is built on the included header view, so its own id lookups search
        // only inside that include.
        super(bindingComponent, root, new UserHeaderLayoutBindingImpl(bindingComponent, root.findViewById(R.id.user_header_content)),
                root.findViewById(R.id.user_scan), root.findViewById(R.id.user_skill), root.findViewById(R.id.user_message_center),
                root.findViewById(R.id.user_ota_list), root.findViewById(R.id.user_feedback), root.findViewById(R.id.user_app_version));
    }

    @Override
    public void setViewModel(UserMineViewModel viewModel) {
        // This only stores the model; nothing in this class reads it or refreshes views.
        mViewModel = viewModel;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Only BR.viewModel is accepted, and other ids return false. A value that is not a
        // UserMineViewModel throws ClassCastException.
        if (variableId == BR.viewModel) {
            setViewModel((UserMineViewModel) value);
            return true;
        }
        return false;
    }
}
