package com.webank.mbank.ocr.ui;

import com.webank.mbank.ocr.capture.CameraManager2;

final class CameraReleaseRunnable implements Runnable {
    final CaptureActivity activity;

    CameraReleaseRunnable(CaptureActivity activity) {
        this.activity = activity;
    }

    /**
     * previewing is cleared first so AutoFocusTask stops calling autoFocus. Display and callback
     * are detached before stopping; release comes last. If anything throws, release is still
     * attempted. The released camera is cleared, so a second release does nothing.
     */
    @Override
    public final void run() {
        CameraManager2 cameraManager = this.activity.cameraManager;
        if (cameraManager.camera != null) {
            try {
                cameraManager.previewing = false;
                cameraManager.camera.setPreviewDisplay(null);
                cameraManager.camera.setPreviewCallback(null);
                cameraManager.camera.stopPreview();
                cameraManager.camera.release();
            } catch (Exception e) {
                e.printStackTrace();
                cameraManager.camera.release();
            }
            cameraManager.camera = null;
        }
    }
}
