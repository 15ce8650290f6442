/*
 * Wraps an AlertDialog that shows a message with a confirm button and an optional cancel button.
 * Each static show overload builds and displays the dialog at once, so click listeners are
 * attached afterwards through the setters. The button lambdas read the listener fields only when
 * tapped, so listeners set after show still fire. Each button closes the dialog, as AlertDialog
 * buttons do, whether or not a listener is set.
 */
package com.lanmenex.smartlife.common.widget.dialog;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

/**
 * A message with a confirm button and, optionally, a cancel button.
 */
public class MessageDialog {

    public interface OnClickListener {
        void onClick(MessageDialog dialog);
    }

    /**
     * The dialog is already on screen once the constructor returns.
     */
    private final AlertDialog dialog;
    private OnClickListener confirmListener;
    private OnClickListener cancelListener;

    private MessageDialog(AppCompatActivity activity, CharSequence title, CharSequence content, CharSequence confirm,
                          boolean cancelable, boolean showCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(cancelable)
                .setPositiveButton(confirm, (d, which) -> {
                    // With no listener set, the tap just closes the dialog.
                    if (confirmListener != null) {
                        confirmListener.onClick(this);
                    }
                });
        // Without showCancel no negative button is added. The dialog then closes only through
        // confirm or, when cancelable, back or a tap outside.
        if (showCancel) {
            builder.setNegativeButton(android.R.string.cancel, (d, which) -> {
                if (cancelListener != null) {
                    cancelListener.onClick(this);
                }
            });
        }
        // builder.show() creates and displays the dialog in one step.
        dialog = builder.show();
    }

    /** Only the content; a cancelable dialog closes on a tap outside it. */
    public static MessageDialog show(AppCompatActivity activity, @StringRes int content, boolean cancelable, boolean showCancel) {
        return new MessageDialog(activity, null, activity.getString(content), activity.getString(android.R.string.ok),
                cancelable, showCancel);
    }

    /** A question: confirm or cancel. */
    public static MessageDialog show(AppCompatActivity activity, String title, String content) {
        return new MessageDialog(activity, title, content, activity.getString(android.R.string.ok), true, true);
    }

    /** A notice with its own confirm text, which may also be cancelled. */
    public static MessageDialog show(AppCompatActivity activity, String title, String content, String confirmText) {
        return new MessageDialog(activity, title, content, confirmText, true, true);
    }

    /** Title, optional content (0 for none) and confirm text from resources, with a cancel button. */
    public static MessageDialog show(AppCompatActivity activity, @StringRes int title, @StringRes int content, @StringRes int confirmText) {
        // A content id of 0 gives a null message, so the dialog shows only the title and buttons.
        return new MessageDialog(activity, activity.getString(title), content == 0 ? null : activity.getString(content),
                activity.getString(confirmText), true, true);
    }

    public MessageDialog setConfirmClickListener(OnClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public MessageDialog setCancelClickListener(OnClickListener listener) {
        cancelListener = listener;
        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
