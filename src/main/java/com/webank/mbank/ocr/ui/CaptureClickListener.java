/*
 * Click handler that cancels the capture through the activity's cancelCapture, the same path
 * HomePressListener takes.
 */
package com.webank.mbank.ocr.ui;

import android.view.View;

final class CaptureClickListener implements View.OnClickListener {
    final CaptureActivity activity;

    CaptureClickListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.cancelCapture();
    }
}
