package com.example.villageline.Base;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The one modal loading spinner of an activity. show() may be called from any thread, any
 * number of times; the last call wins, and nothing is shown once the activity is finishing.
 */
final class LoadingDialog {

    private final Activity activity;
    private Dialog dialog;
    private volatile boolean wanted;

    LoadingDialog(Activity activity) {
        this.activity = activity;
    }

    void show(boolean show) {
        wanted = show;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            apply();
        } else {
            new Handler(Looper.getMainLooper()).post(this::apply);
        }
    }

    private void apply() {
        if (wanted && !activity.isFinishing() && !activity.isDestroyed()) {
            if (dialog == null) {
                dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(new ProgressBar(activity));
                dialog.setCancelable(false);
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            }
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } else if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
