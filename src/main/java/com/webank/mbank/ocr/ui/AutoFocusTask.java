/*
 * Timer task that asks the activity's camera for one autofocus pass, with the result going to the
 * stored listener. It does nothing unless a camera is open and previewing, so a scheduled run that
 * fires after preview has stopped or the camera was released is skipped.
 */
package com.webank.mbank.ocr.ui;

import java.util.TimerTask;

final class AutoFocusTask extends TimerTask {
    final CaptureActivity activity;
    final CaptureActivity.AutoFocusListener callback;

    AutoFocusTask(CaptureActivity activity, CaptureActivity.AutoFocusListener autoFocusListener) {
        this.activity = activity;
        this.callback = autoFocusListener;
    }

    @Override
    public final void run() {
        if (this.activity.cameraManager.camera != null && this.activity.cameraManager.previewing) {
            try {
                this.activity.cameraManager.camera.autoFocus(this.callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
