/*
 * Base of the home tab's pages: a subclass chooses which list of the shared view model to show and
 * how to label each item. The base builds a GridView, observes that list for as long as the view
 * lives, and shows one text row per item. The view model comes from the parent fragment, so these
 * pages work only inside a FamilyMainFragment.
 */
package com.lanmenex.smartlife.family.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

import com.lanmenex.smartlife.family.main.FamilyMainFragment;
import com.lanmenex.smartlife.family.main.FamilyMainViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the home tab: the names of one kind of thing of the current house, from the home tab's
 * view model.
 */
public abstract class FamilyTabFragment<T> extends Fragment {

    /**
     * Created in onCreateView with one column; subclasses may change the column count afterwards.
     */
    protected GridView grid;

    /** What the page lists. */
    protected abstract LiveData<List<T>> items(FamilyMainViewModel viewModel);

    protected abstract String name(T item);

    protected FamilyMainViewModel viewModel() {
        // Throws if the fragment has no parent fragment, or if the parent is not a
        // FamilyMainFragment.
        return ((FamilyMainFragment) requireParentFragment()).getRootViewModel();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        grid = new GridView(inflater.getContext());
        grid.setNumColumns(1);
        return grid;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The observer uses the view's lifecycle owner, so it goes away with the view. It is first
        // called once the list has a value.
        items(viewModel()).observe(getViewLifecycleOwner(), items -> {
            List<String> names = new ArrayList<>();
            for (T item : items) {
                names.add(name(item));
            }
            // A new adapter is built on every change, with names in list order, and it replaces
            // the old rows rather than updating them.
            grid.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
        });
    }
}
