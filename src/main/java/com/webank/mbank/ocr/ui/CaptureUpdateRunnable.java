package com.webank.mbank.ocr.ui;

final class CaptureUpdateRunnable implements Runnable {
    final CaptureActivity activity;

    CaptureUpdateRunnable(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        CaptureActivity.access$7500(this.activity);
        // Any nonzero flash state counts as on.
        if (this.activity.cameraManager.cameraInfo.flashState == 0L) {
            this.activity.updateFlashState(false);
        } else {
            this.activity.updateFlashState(true);
        }
    }
}
