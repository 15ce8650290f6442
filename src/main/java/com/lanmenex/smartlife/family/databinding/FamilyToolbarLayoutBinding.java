/*
 * Gives the toolbar include's name text and its two image buttons as final fields, set once by the
 * constructor. FamilyMainFragmentBindingImpl writes the current house name into familyName
 * whenever the view model's value changes.
 */
package com.lanmenex.smartlife.family.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.common.binding.RootBinding;

/**
 * Binding of family_toolbar_layout: the house name, the message centre and the "+" menu.
 */
public abstract class FamilyToolbarLayoutBinding extends RootBinding {

    @NonNull
    public final TextView familyName;
    @NonNull
    public final ImageView btnMessageCenter;
    @NonNull
    public final ImageView btnAdd;

    /**
     * Subclasses pass the views they found under the include's own root.
     */
    protected FamilyToolbarLayoutBinding(DataBindingComponent bindingComponent, View root, TextView familyName,
                                         ImageView btnMessageCenter, ImageView btnAdd) {
        super(bindingComponent, root);
        this.familyName = familyName;
        this.btnMessageCenter = btnMessageCenter;
        this.btnAdd = btnAdd;
    }
}
