/*
 * Shows a blocking progress-spinner dialog and returns it. The caller must dismiss the returned
 * Dialog, because back-press cancelling is turned off.
 */
package com.pritatia.iafc.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

import com.pritatia.iafc.R;

/**
 * 加载中对话框
 */
public class LoadingDialog {

    public static Dialog show(Activity activity) {
        Dialog dialog = new Dialog(activity, R.style.DialogTheme);
        dialog.setContentView(new ProgressBar(activity));
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
