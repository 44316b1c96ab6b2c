/*
 * Long-click handler that always returns true. This consumes the event, so the view's default
 * long-press handling never runs.
 */
package com.webank.mbank.ocr.ui;

import android.view.View;

final class OcrProtocalLongClickListener implements View.OnLongClickListener {
    final OcrProtocalActivity activity;

    OcrProtocalLongClickListener(OcrProtocalActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View v) {
        return true;
    }
}
