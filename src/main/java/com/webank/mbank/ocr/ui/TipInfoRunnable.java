/*
 * Puts a new tip text on the mask view and invalidates the view so the text is redrawn. It is a
 * Runnable so it can be posted to the view's thread.
 */
package com.webank.mbank.ocr.ui;

final class TipInfoRunnable implements Runnable {
    final CaptureActivity activity;
    final String tip;

    TipInfoRunnable(CaptureActivity activity, String tip) {
        this.activity = activity;
        this.tip = tip;
    }

    @Override
    public final void run() {
        this.activity.maskView.setTipInfo(this.tip);
        this.activity.maskView.invalidate();
    }
}
