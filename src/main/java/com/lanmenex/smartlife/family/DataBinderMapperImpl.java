/*
 * Lets data binding turn an inflated family_main_fragment root into a
 * FamilyMainFragmentBindingImpl, and map that layout's tag and variable ids back and forth. This
 * mapper knows only that one layout. collectDependencies hands over the common module's mapper for
 * every other layout.
 */
package com.lanmenex.smartlife.family;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanmenex.smartlife.family.databinding.FamilyMainFragmentBindingImpl;

import java.util.Collections;
import java.util.List;

/**
 * Maps the family module's bound layout, the home tab, to its binding.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    private static final String TAG = "layout/family_main_fragment_0";

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId != R.layout.family_main_fragment) {
            return null;
        }
        // The root must carry the tag the layout compiler writes. An untagged root, or one with
        // another tag, throws instead of being bound to the wrong views.
        if (!TAG.equals(view.getTag())) {
            throw new IllegalArgumentException("The tag for family_main_fragment is invalid. Received: " + view.getTag());
        }
        return new FamilyMainFragmentBindingImpl(component, view);
    }

    /**
     * Layouts with several roots are never bound here, so the answer is always null.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return TAG.equals(tag) ? R.layout.family_main_fragment : 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Reverse of BR: 1 gives "viewModel", 0 gives "_all", and any other id gives null.
        return id == BR.viewModel ? "viewModel" : id == BR._all ? "_all" : null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        return Collections.singletonList(new com.lanmenex.smartlife.common.DataBinderMapperImpl());
    }
}
