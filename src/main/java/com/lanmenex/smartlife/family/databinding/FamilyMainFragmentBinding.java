/*
 * Exposes the views of family_main_fragment as final fields, set once by the constructor from
 * views that a subclass looks up, so callers reach them without searching the view tree. The
 * toolbar and weather includes come as their own bindings rather than as plain views. The current
 * view model is kept in mViewModel and changes only through setViewModel, which the subclass
 * implements.
 */
package com.lanmenex.smartlife.family.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.lanmenex.smartlife.common.binding.RootBinding;
import com.lanmenex.smartlife.family.main.FamilyMainViewModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binding of family_main_fragment: toolbar and weather includes, the tabs, the list/grid switch and
 * the pages under a pull-to-refresh layout.
 */
public abstract class FamilyMainFragmentBinding extends RootBinding {

    @NonNull
    public final FamilyToolbarLayoutBinding toolBar;
    @NonNull
    public final FamilyWeatherLayoutBinding weatherContent;
    @NonNull
    public final SmartRefreshLayout refreshLayout;
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final View deviceBtnSwitch;
    @NonNull
    public final TabLayout deviceListSwitch;
    @NonNull
    public final View btnSwitch;
    @NonNull
    public final ViewPager2 viewPager;
    /**
     * Null until setViewModel first runs; the subclass's property callback reads it on every
     * change.
     */
    protected FamilyMainViewModel mViewModel;

    protected FamilyMainFragmentBinding(DataBindingComponent bindingComponent, View root, FamilyToolbarLayoutBinding toolBar,
                                        FamilyWeatherLayoutBinding weatherContent, SmartRefreshLayout refreshLayout,
                                        TabLayout tabLayout, View deviceBtnSwitch, TabLayout deviceListSwitch, View btnSwitch,
                                        ViewPager2 viewPager) {
        super(bindingComponent, root);
        this.toolBar = toolBar;
        this.weatherContent = weatherContent;
        this.refreshLayout = refreshLayout;
        this.tabLayout = tabLayout;
        this.deviceBtnSwitch = deviceBtnSwitch;
        this.deviceListSwitch = deviceListSwitch;
        this.btnSwitch = btnSwitch;
        this.viewPager = viewPager;
    }

    /**
     * Replaces the bound view model; the implementation also moves the name listener from the old
     * model to the new one.
     */
    public abstract void setViewModel(FamilyMainViewModel viewModel);
}
