package com.webank.mbank.wecamera;

import com.webank.mbank.wecamera.d.CameraFrame;

/**
 * <p>one shot listener: once preview has started, removes itself and notifies the finish callback on the main thread</p>
 */
public final class OneShotCloseListener extends CameraListenerDispatcher {
    final CameraHolder holder;
    final WeCamera weCamera;
    final CameraHolder.FinishCallback onFinish;

    public OneShotCloseListener(CameraHolder holder, WeCamera weCamera, CameraHolder.FinishCallback onFinish) {
        super(); // 父类构造函数
        this.holder = holder;
        this.weCamera = weCamera;
        this.onFinish = onFinish;
    }

    @Override
    public final void onPreviewStarted(CameraFrame cameraFrame) {
        // Forwards to any listeners held by this object, then unregisters from the camera so later
        // starts do not notify again.
        super.onPreviewStarted(cameraFrame);
        weCamera.removeListener(this);
        // The finish callback is posted to the main thread rather than run on the camera thread.
        holder.handler.post(new FinishNotifier(this));
    }
}
