package com.webank.mbank.wecamera;

import com.webank.mbank.wecamera.config.CameraSettings;
import com.webank.mbank.wecamera.hardware.Camera;
import com.webank.mbank.wecamera.d.CameraFrame;

/**
 * Records the camera parameters and releases the ready latch
 * once the camera has opened.
 * */
final class CameraReadyListener extends CameraListenerAdapter {
    final WeCamera weCamera;

    CameraReadyListener(WeCamera weCamera) {
        super();
        this.weCamera = weCamera;
    }

    @Override
    public final void onCameraOpened(CameraFrame device, Camera rawCamera, CameraSettings currentSettings) {
        // Params are stored before the latch opens, so a thread awaiting cameraReadyLatch sees
        // them set.
        weCamera.cameraParams = rawCamera.getParams();
        weCamera.cameraReadyLatch.countDown();
    }
}
