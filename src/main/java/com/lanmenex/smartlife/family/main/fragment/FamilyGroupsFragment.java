/*
 * Fills a page with the names of the current house's groups, taken from the view model's group
 * list, which holds an empty list when the cloud sends none.
 */
package com.lanmenex.smartlife.family.main.fragment;

import androidx.lifecycle.LiveData;

import com.lanmenex.smartlife.family.main.FamilyMainViewModel;
import com.lanmenex.smartlife.sdk.device.entity.WCloudGroupInfo;

import java.util.List;

/**
 * The current house's groups.
 */
public class FamilyGroupsFragment extends FamilyTabFragment<WCloudGroupInfo> {

    @Override
    protected LiveData<List<WCloudGroupInfo>> items(FamilyMainViewModel viewModel) {
        return viewModel.getGroupList();
    }

    @Override
    protected String name(WCloudGroupInfo group) {
        return group.getGroupName();
    }
}
