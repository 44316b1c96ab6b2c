/*
 * Tears the camera down on the executor: listeners hear onPreviewStopping while the device is
 * still live, then preview stops, the device closes and onCameraClosed fires.
 */
package com.webank.mbank.wecamera;

import com.webank.mbank.wecamera.log.CameraLog;

final class StopCameraTask implements Runnable {
    final WeCamera weCamera;

    StopCameraTask(WeCamera weCamera) {
        this.weCamera = weCamera;
    }

    @Override
    public final void run() {
        WeCamera weCamera = this.weCamera;
        // Makes a repeated stop, or a stop after a failed open, do nothing but log.
        if (!weCamera.cameraOpened) {
            CameraLog.debug("WeCamera", "camera has stopped");
            return;
        }
        CameraLog.debug("WeCamera", "execute stop camera task.");
        weCamera.listenerDispatcher.onPreviewStopping(weCamera.cameraDevice);

        weCamera.cameraDevice.stopPreview();

        weCamera.cameraOpened = false;

        weCamera.cameraDevice.close();

        weCamera.listenerDispatcher.onCameraClosed();

        if (weCamera.imageCapturer != null) {
            weCamera.imageCapturer = null;
        }
    }
}
