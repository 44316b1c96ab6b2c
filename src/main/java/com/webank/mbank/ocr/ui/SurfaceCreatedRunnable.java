/*
 * Opens the camera on the given surface holder through the activity's openCamera. The holder is
 * captured at construction so the open can run later, wherever this runnable is posted.
 */
package com.webank.mbank.ocr.ui;

import android.view.SurfaceHolder;

final class SurfaceCreatedRunnable implements Runnable {
    final CaptureActivity activity;
    final SurfaceHolder holder;

    SurfaceCreatedRunnable(CaptureActivity activity, SurfaceHolder surfaceHolder) {
        this.activity = activity;
        this.holder = surfaceHolder;
    }

    @Override
    public final void run() {
        this.activity.openCamera(this.holder);
    }
}
