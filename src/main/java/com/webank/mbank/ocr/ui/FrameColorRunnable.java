/*
 * Sets the mask view's frame colour flag and invalidates the view so the frame is redrawn. It is a
 * Runnable so it can be posted to the thread that owns the view.
 */
package com.webank.mbank.ocr.ui;

final class FrameColorRunnable implements Runnable {
    final CaptureActivity activity;
    final boolean colored;

    FrameColorRunnable(CaptureActivity activity, boolean colored) {
        this.activity = activity;
        this.colored = colored;
    }

    @Override
    public final void run() {
        this.activity.maskView.setFrameColor(this.colored);
        this.activity.maskView.invalidate();
    }
}
