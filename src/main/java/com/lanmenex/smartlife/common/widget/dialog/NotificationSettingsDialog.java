/*
 * An AlertDialog with a cancel button and a confirm button, shown as soon as it is built. Only the
 * confirm tap reaches the caller, through a listener set afterwards. The instance keeps no handle
 * on the dialog, so code cannot dismiss it.
 */
package com.lanmenex.smartlife.common.widget.dialog;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Asks the user to turn the app's notifications on: cancel, or go to the settings.
 */
public class NotificationSettingsDialog {

    public interface OnClickListener {
        void onClick(NotificationSettingsDialog dialog);
    }

    private OnClickListener confirmListener;

    private NotificationSettingsDialog(AppCompatActivity activity, String title, String message, String cancelText, String confirmText) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(cancelText, null)
                .setPositiveButton(confirmText, (d, which) -> {
                    // The listener is read at tap time, so one set after show() still fires.
                    if (confirmListener != null) {
                        confirmListener.onClick(this);
                    }
                })
                .show();
    }

    public static NotificationSettingsDialog show(AppCompatActivity activity, String title, String message, String cancelText, String confirmText) {
        return new NotificationSettingsDialog(activity, title, message, cancelText, confirmText);
    }

    public NotificationSettingsDialog setConfirmClickListener(OnClickListener listener) {
        confirmListener = listener;
        return this;
    }
}
