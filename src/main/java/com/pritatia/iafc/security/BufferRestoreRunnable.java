/*
 * Returns the shared preview buffer to the camera, if it is still open, so the buffer can receive
 * a preview frame. CameraActivity posts this one second after starting preview.
 */
package com.pritatia.iafc.security;

final class BufferRestoreRunnable implements Runnable {

     BufferRestoreRunnable(CameraActivity activity) {
        super();
        cameraActivity = activity;
    }

    @Override
    public final void run() {
        if (cameraActivity.cameraManager.isOpen())
            cameraActivity.cameraManager.camera.addCallbackBuffer(cameraActivity.previewBuffer);
    }

    private final CameraActivity cameraActivity;
}
