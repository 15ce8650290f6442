/*
 * A pull-to-refresh header made of one centered TextView, whose text the refresh layout updates on
 * each state change. It shows a release prompt, a loading text, or otherwise a pulling text. The
 * header keeps no state of its own beyond that view.
 */
package com.lanmenex.smartlife.common.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanmenex.smartlife.common.R;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 * The home tab's pull-to-refresh header: one line that follows the pull.
 */
public class HomeRefreshHeader extends SimpleComponent implements RefreshHeader {

    private final TextView title;

    public HomeRefreshHeader(Context context) {
        super(context, null, 0);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(context.getResources().getColor(R.color.color_333333));
        // Converts 16dp to pixels by screen density. For example, at density 2.0 this gives 32 px
        // of top and bottom padding.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        title.setPadding(0, padding, 0, padding);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        if (newState == RefreshState.ReleaseToRefresh) {
            title.setText(R.string.family_refresh_release);
        } else if (newState == RefreshState.Refreshing || newState == RefreshState.RefreshReleased) {
            title.setText(R.string.family_refresh_loading);
        } else {
            // Every other state falls here, such as the idle state after a refresh ends, so the
            // line resets to the pulling text for the next pull.
            title.setText(R.string.family_refresh_pulling);
        }
    }
}
