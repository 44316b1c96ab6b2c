/*
 * Reopens a WeCamera after it closes: on stop it clears the holder's capturer and stopper, and on
 * close it points the holder at the camera, unregisters itself and starts again.
 */
package com.webank.mbank.wecamera;

import com.webank.mbank.wecamera.d.CameraFrame;

/**
 * <p>To restart the specified camera</p>
 */
public final class CameraRestartListener extends CameraListenerAdapter {
    final CameraHolder holder;
    final WeCamera weCamera;

    public CameraRestartListener(CameraHolder holder, WeCamera weCamera) {
        super();
        this.holder = holder;
        this.weCamera = weCamera;
    }

    @Override
    public final void onPreviewStopping(CameraFrame cameraFrame) {
        holder.imageCapturer = null;
        if (holder.previewStopper != null) {
            holder.previewStopper = null;
        }
    }

    @Override
    public final void onCameraClosed() {
        holder.weCamera = weCamera;
        // Removed before start() so that a later close does not trigger another restart.
        holder.weCamera.removeListener(this);
        weCamera.start();
    }
}
