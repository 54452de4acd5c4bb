/*
 * A styled Dialog whose static show method builds, configures and displays a HUD in one call, and
 * returns it so the caller can dismiss it later.
 */
package com.ixmerel.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.ixmerel.fastfollowandroid.R;

/**
 * A spinner with a message, shown over a screen while it loads.
 */
public class ProgressHUD extends Dialog {

    public ProgressHUD(Context context) {
        super(context, R.style.ProgressHUD);
    }

    /**
     * Shows a new HUD. The spinner always turns, so indeterminate changes nothing.
     */
    public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate,
            boolean cancelable, OnCancelListener cancelListener) {
        ProgressHUD dialog = new ProgressHUD(context);
        dialog.setContentView(R.layout.progress_hud);
        ((TextView) dialog.findViewById(R.id.message)).setText(message);
        dialog.setCancelable(cancelable);
        // The listener fires whenever the dialog is cancelled, whether by Back when it is
        // cancelable or by a call to cancel.
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
