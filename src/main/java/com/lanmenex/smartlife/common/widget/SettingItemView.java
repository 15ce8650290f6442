/*
 * A horizontal settings row built entirely in code. From left to right it holds a title read from
 * android:text in the layout XML, a hidden red dot, a gray detail text and an arrow. After
 * construction, callers change only the detail text and the visibility of the dot and arrow; the
 * title stays as inflated.
 */
package com.lanmenex.smartlife.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A settings row: its title (android:text), a detail text, a red dot and an arrow.
 */
public class SettingItemView extends LinearLayout {

    private final TextView detailView;
    private final View redDotView;
    private final TextView extraView;

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(16);
        setPadding(padding, padding, padding, padding);
        // Reads only android:text from the XML attributes. Index 0 matches the one-entry attribute
        // array, and the array is recycled right after that read.
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        TextView titleView = new TextView(context);
        titleView.setText(array.getText(0));
        array.recycle();
        titleView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        // Width 0 with weight 1 makes the title take all the space the other children leave. This
        // pushes the dot, detail and arrow to the right edge.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        redDotView = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.rgb(0xD3, 0x2F, 0x2F));
        redDotView.setBackground(dot);
        // GONE rather than INVISIBLE, so the hidden dot takes no width in the row.
        redDotView.setVisibility(GONE);
        addView(redDotView, new LayoutParams(dp(8), dp(8)));
        detailView = new TextView(context);
        detailView.setTextColor(Color.GRAY);
        detailView.setPadding(dp(8), 0, dp(8), 0);
        addView(detailView);
        extraView = new TextView(context);
        extraView.setText("\u203A");
        extraView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        addView(extraView);
    }

    /**
     * Converts dp to pixels with the display density. For example, dp(16) on a 3.0 density screen
     * gives 48, and the cast drops any fraction.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setDetail(String detail) {
        detailView.setText(detail);
    }

    public void setExtraViewVisibility(int visibility) {
        extraView.setVisibility(visibility);
    }

    public void setRedDotViewVisibility(int visibility) {
        redDotView.setVisibility(visibility);
    }
}
