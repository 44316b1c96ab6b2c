/*
 * Stops frame delivery on the executor only when the camera is open, callbacks were started and a
 * previewer exists.
 */
package com.webank.mbank.wecamera;

import com.webank.mbank.wecamera.log.CameraLog;

final class StopPreviewCallbackTask implements Runnable {
    final WeCamera weCamera;

    StopPreviewCallbackTask(WeCamera weCamera) {
        this.weCamera = weCamera;
    }

    @Override
    public final void run() {
        CameraLog.debug("WeCamera", "execute stop preview callback task.");
        if (weCamera.cameraOpened
                && weCamera.previewCallbackRunning
                && weCamera.previewCallbackController != null) {
            CameraLog.info("WeCamera", "stop Preview Callback");
            // The flag is cleared first, so a second queued task sees false and skips stop().
            weCamera.previewCallbackRunning = false;
            weCamera.previewCallbackController.stop();
        }
    }
}
