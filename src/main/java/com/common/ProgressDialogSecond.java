/*
 * Holds at most one spinner dialog at a time. showDialogCircle closes any previous one before it
 * builds a new dialog around a ProgressBar, with no title and no cancelling; cancelCircleProgress
 * closes it and forgets it.
 */
package com.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The spinning wait dialog shown while a request is under way.
 */
public class ProgressDialogSecond {
    private Dialog dialog;

    public void showDialogCircle(Context context) {
        cancelCircleProgress();
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
        dialog.setCancelable(false);
        dialog.show();
    }

    public void cancelCircleProgress() {
        // Any exception from dismiss is logged, and the reference is cleared either way, so a
        // later call starts fresh.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog = null;
    }
}
