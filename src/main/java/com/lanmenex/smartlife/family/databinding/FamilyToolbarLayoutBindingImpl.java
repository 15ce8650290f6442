/*
 * Finds the toolbar's three views by id under the include root it is given and passes them to the
 * base binding in its constructor's order.
 */
package com.lanmenex.smartlife.family.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.family.R;

public class FamilyToolbarLayoutBindingImpl extends FamilyToolbarLayoutBinding {

    public FamilyToolbarLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, root.findViewById(R.id.family_name), root.findViewById(R.id.btn_message_center),
                root.findViewById(R.id.btn_add));
    }
}
