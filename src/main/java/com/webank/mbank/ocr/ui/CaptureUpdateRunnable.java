package com.webank.mbank.ocr.ui;

final class CaptureUpdateRunnable implements Runnable {
    final CaptureActivity activity;

    CaptureUpdateRunnable(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.allowTipChange();
        // The frame turns to the "legal" colour once any frame has passed the checks.
        if (this.activity.cameraManager.previewCallback.validFrameCount == 0L) {
            this.activity.updateFlashState(false);
        } else {
            this.activity.updateFlashState(true);
        }
    }
}
