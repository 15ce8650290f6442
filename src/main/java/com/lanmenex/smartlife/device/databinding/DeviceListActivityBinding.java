/*
 * Abstract binding for device_list_activity that exposes the tab strip and its view pager as
 * public final fields. The constructor assigns both once from whatever views a subclass passes in,
 * after handing the component and root view to RootBinding.
 */
package com.lanmenex.smartlife.device.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.viewpager.widget.ViewPager;

import com.lanmenex.smartlife.common.binding.RootBinding;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

/**
 * Binding of device_list_activity: the tab strip and its pager.
 */
public abstract class DeviceListActivityBinding extends RootBinding {

    @NonNull
    public final SmartTabLayout viewpagertab;
    @NonNull
    public final ViewPager viewpager;

    protected DeviceListActivityBinding(DataBindingComponent bindingComponent, View root, SmartTabLayout viewpagertab,
                                        ViewPager viewpager) {
        super(bindingComponent, root);
        this.viewpagertab = viewpagertab;
        this.viewpager = viewpager;
    }
}
