/*
 * Relays SurfaceHolder lifecycle events to a WeCameraView. Creation stores the holder and counts
 * down the view's surface latch, size changes are only logged, and destruction stops the view's
 * camera.
 */
package com.webank.mbank.wecamera.view;

import android.view.SurfaceHolder;

import com.webank.mbank.wecamera.log.CameraLog;

/**
 * surface callback actually used by {@link WeCameraView}
 *
 */
final class SurfaceCallback implements SurfaceHolder.Callback {

    final WeCameraView view;

    SurfaceCallback(WeCameraView view) {
        this.view = view;
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        CameraLog.debug("CameraSurfaceView",
                "surfaceCreated:" + holder + ":" + Thread.currentThread()
                        .getName());
        // The holder is set before the countdown, so code waiting on surfaceLatch finds
        // surfaceHolder already assigned.
        view.surfaceHolder = holder;
        view.surfaceLatch.countDown();
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        CameraLog.debug("CameraSurfaceView",
                "surfaceChanged:" + holder + ":" + format + ",width=" + width
                        + ",height=" + height);
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        CameraLog.debug("CameraSurfaceView", "surfaceDestroyed:" + holder);
        WeCameraView.access$6200(this.view);
        // The camera is stopped once the surface it drew to is gone.
        view.camera.stop();
    }
}
