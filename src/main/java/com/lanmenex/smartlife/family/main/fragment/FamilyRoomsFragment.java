/*
 * Fills a page with the names of the current house's rooms, taken from the view model's room list;
 * each row shows the name exactly as the SDK returns it.
 */
package com.lanmenex.smartlife.family.main.fragment;

import androidx.lifecycle.LiveData;

import com.lanmenex.smartlife.family.main.FamilyMainViewModel;
import com.lanmenex.smartlife.sdk.family.entity.WCloudRoomInfoList;

import java.util.List;

/**
 * The current house's rooms.
 */
public class FamilyRoomsFragment extends FamilyTabFragment<WCloudRoomInfoList.WCloudRoomInfo> {

    @Override
    protected LiveData<List<WCloudRoomInfoList.WCloudRoomInfo>> items(FamilyMainViewModel viewModel) {
        return viewModel.getRoomList();
    }

    @Override
    protected String name(WCloudRoomInfoList.WCloudRoomInfo room) {
        return room.getName();
    }
}
