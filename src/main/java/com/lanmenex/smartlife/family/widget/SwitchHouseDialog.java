/*
 * Builds a single-choice alert dialog from the houses collected by addData, with the row of the
 * current house checked. The names and the checked row are fixed when show runs. Listeners and the
 * house list are read only at click time. A row tap dismisses the dialog and reports that house
 * and its index. Either button reports a menu id instead.
 */
package com.lanmenex.smartlife.family.widget;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.lanmenex.smartlife.data.database.entity.HouseDetail;
import com.lanmenex.smartlife.family.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's houses, the current one checked; a tap picks a house. Below them: create a house (0)
 * and manage the houses (1).
 */
public class SwitchHouseDialog {

    public interface OnItemClickListener {
        void onItemClick(SwitchHouseDialog adapter, HouseDetail houseDetail, int position);
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int itemId);
    }

    private final List<HouseDetail> houses = new ArrayList<>();
    private HouseDetail curHouse;
    private OnItemClickListener itemClickListener;
    private OnMenuItemClickListener menuItemClickListener;

    public static SwitchHouseDialog with() {
        return new SwitchHouseDialog();
    }

    /**
     * Appends rather than replaces, so calling it twice with the same list shows each house twice.
     */
    public SwitchHouseDialog addData(List<HouseDetail> data) {
        houses.addAll(data);
        return this;
    }

    public SwitchHouseDialog setCurHouse(HouseDetail house) {
        curHouse = house;
        return this;
    }

    public HouseDetail getCurHouse() {
        return curHouse;
    }

    public SwitchHouseDialog setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    public SwitchHouseDialog setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
        return this;
    }

    public void show(AppCompatActivity activity) {
        String[] names = new String[houses.size()];
        // Stays -1, which means no row is checked, when curHouse is null or no house matches it.
        int checked = -1;
        for (int i = 0; i < names.length; i++) {
            names[i] = houses.get(i).getName();
            // Matched by house id, not by object, so an equal house from another query still
            // counts. For ids 5 and 7 with a current id of 7, checked is 1. If ids repeat, the
            // last match wins.
            if (curHouse != null && houses.get(i).getHouseId() == curHouse.getHouseId()) {
                checked = i;
            }
        }
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(names, checked, (dialog, which) -> {
                    // The dialog closes before the listener runs, so the listener may open another
                    // screen or dialog.
                    dialog.dismiss();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(this, houses.get(which), which);
                    }
                })
                .setNegativeButton(R.string.family_create, (dialog, which) -> onMenu(0))
                .setPositiveButton(R.string.family_manager, (dialog, which) -> onMenu(1))
                .show();
    }

    /**
     * AlertDialog dismisses itself on a button press before this runs. Without a listener the
     * press only closes the dialog.
     */
    private void onMenu(int itemId) {
        if (menuItemClickListener != null) {
            menuItemClickListener.onMenuItemClick(itemId);
        }
    }
}
