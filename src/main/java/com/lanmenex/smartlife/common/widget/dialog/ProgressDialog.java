/*
 * A plain Dialog holding a ProgressBar, shown as soon as show() builds it. Callers keep the
 * instance to check isShowing and to dismiss it when the work ends.
 */
package com.lanmenex.smartlife.common.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/**
 * A spinning wheel over the screen while work runs.
 */
public class ProgressDialog {

    private final Dialog dialog;

    private ProgressDialog(Activity activity, boolean cancelable) {
        dialog = new Dialog(activity);
        dialog.setContentView(new ProgressBar(activity));
        // cancelable decides whether the back key can close the wheel.
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public static ProgressDialog show(Activity activity, boolean cancelable) {
        return new ProgressDialog(activity, cancelable);
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
