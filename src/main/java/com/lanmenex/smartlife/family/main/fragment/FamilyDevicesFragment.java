/*
 * Lists the current house's device names from the view model's device list. It adds one more
 * observer that sets the grid's column count from the view model's list-or-grid flag.
 */
package com.lanmenex.smartlife.family.main.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.lanmenex.smartlife.family.main.FamilyMainViewModel;
import com.lanmenex.smartlife.sdk.device.entity.WCloudDevice;

import java.util.List;

/**
 * The current house's devices, in a list or a grid of two as the switch chooses.
 */
public class FamilyDevicesFragment extends FamilyTabFragment<WCloudDevice> {

    @Override
    protected LiveData<List<WCloudDevice>> items(FamilyMainViewModel viewModel) {
        return viewModel.getDeviceList();
    }

    @Override
    protected String name(WCloudDevice device) {
        return device.getDeviceName();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tied to the view's lifecycle like the base class's observer. False gives 1 column and
        // true gives 2; since the flag starts false, the first call keeps one column.
        viewModel().getDevicesShowWay().observe(getViewLifecycleOwner(), asGrid -> grid.setNumColumns(asGrid ? 2 : 1));
    }
}
