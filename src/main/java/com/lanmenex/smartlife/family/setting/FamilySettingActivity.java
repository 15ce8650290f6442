package com.lanmenex.smartlife.family.setting;

import android.widget.TextView;

import androidx.core.util.Pair;

import com.lanmenex.smartlife.common.widget.dialog.BottomListDialogV2;

/**
 * The house settings screen is not part of this program; the home tab uses its invite adapter.
 */
public class FamilySettingActivity {

    /** The ways to invite a member: icon over text. */
    public static class InviteAdapter extends BottomListDialogV2.ItemAdapter<Pair<Integer, Integer>> {

        @Override
        public void convert(TextView view, Pair<Integer, Integer> item) {
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(0, item.first, 0, 0);
            view.setText(item.second);
        }
    }
}
