/*
 * Wraps a ProgressDialog that cannot be cancelled: show opens it, and close dismisses it only
 * while it is showing.
 */
package com.solleza.greenindfair.util.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A modal "please wait" dialog with a message.
 */
public class LoadingDialog {
    private final ProgressDialog dialog;

    public LoadingDialog(Context context, String msg) {
        dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        // The back key and outside taps do not close it, so callers must call close.
        dialog.setCancelable(false);
    }

    public void show() {
        dialog.show();
    }

    public void close() {
        // close does nothing when the dialog is not showing, so calling it twice is harmless.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
