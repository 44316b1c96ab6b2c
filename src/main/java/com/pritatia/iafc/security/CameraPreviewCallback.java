/*
 * Receives each preview frame and, unless processing is paused, signals ProcessFrameHandler with
 * message 1. That handler reads the pixels from the activity's previewBuffer, which is the buffer
 * the camera filled.
 */
package com.pritatia.iafc.security;

import android.hardware.Camera;

final class CameraPreviewCallback implements Camera.PreviewCallback {

     CameraPreviewCallback(CameraActivity activity) {
        super();
        cameraActivity = activity;
    }

    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
        if (!cameraActivity.processingPaused)
            cameraActivity.processHandler.sendEmptyMessage(1);
    }

    private final CameraActivity cameraActivity;
}
