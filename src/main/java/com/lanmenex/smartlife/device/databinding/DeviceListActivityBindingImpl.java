/*
 * Concrete device_list_activity binding: it looks up the tab strip and pager in the inflated root
 * by their ids and hands them to the abstract base.
 */
package com.lanmenex.smartlife.device.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmenex.smartlife.device.R;

public class DeviceListActivityBindingImpl extends DeviceListActivityBinding {

    public DeviceListActivityBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, root.findViewById(R.id.viewpagertab), root.findViewById(R.id.viewpager));
    }
}
