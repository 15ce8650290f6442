/*
 * Stand-in for TitleBar's click listener (com.hjq.bar, not served by any registry here).
 */
package com.hjq.bar;

import android.view.View;

public interface OnTitleBarListener {

    void onLeftClick(View view);

    void onTitleClick(View view);

    void onRightClick(View view);
}
