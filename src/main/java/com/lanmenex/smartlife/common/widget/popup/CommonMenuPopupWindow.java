/*
 * A focusable drop-down menu anchored to a view. build() creates a 200dp-wide list of titles with
 * an icon before each, and showPopView() drops it below the anchor. build() must run before
 * showPopView() or disMiss(), since both use the popup it creates. Taps go to the caller's
 * listener with the adapter, row view and position; closing is left to the caller.
 */
package com.lanmenex.smartlife.common.widget.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanmenex.smartlife.common.R;

import java.util.List;

/**
 * A drop-down menu under its anchor: one row per title, with its icon.
 */
public class CommonMenuPopupWindow {

    public interface OnItemClickListener {
        void onItemClick(ListAdapter adapter, View view, int position);
    }

    private final View anchor;
    private PopupWindow popupWindow;

    public CommonMenuPopupWindow(View anchor) {
        this.anchor = anchor;
    }

    public CommonMenuPopupWindow build(OnItemClickListener listener, PopupWindow.OnDismissListener dismissListener,
                                       List<String> titles, Integer[] iconResIds) {
        Context context = anchor.getContext();
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, titles) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // A simple_list_item_1 row is a TextView, so the cast holds. Recycled rows are
                // styled again on every call.
                TextView row = (TextView) super.getView(position, convertView, parent);
                // iconResIds is indexed by the same position as titles, so it needs at least as
                // many entries as titles. The relative start slot keeps the icon before the text
                // in right-to-left layouts too.
                row.setCompoundDrawablesRelativeWithIntrinsicBounds(iconResIds[position], 0, 0, 0);
                row.setCompoundDrawablePadding(padding);
                row.setTextColor(context.getResources().getColor(R.color.color_333333));
                return row;
            }
        };
        ListView list = new ListView(context);
        list.setBackgroundColor(context.getResources().getColor(R.color.color_white));
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> listener.onItemClick(adapter, view, position));
        // The width is 200dp converted to pixels and the height wraps the rows. Passing true makes
        // the popup focusable.
        popupWindow = new PopupWindow(list, (int) (200 * context.getResources().getDisplayMetrics().density),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(dismissListener);
        return this;
    }

    public void showPopView() {
        popupWindow.showAsDropDown(anchor);
    }

    public void disMiss() {
        popupWindow.dismiss();
    }
}
