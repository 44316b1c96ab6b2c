/*
 * Runnable that turns one preview byte buffer into a PreviewFrame on an executor thread and passes
 * both to the owning CameraPreview's dispatchFrame.
 */
package com.webank.mbank.wecamera.preview;

import com.webank.mbank.wecamera.frame.PreviewFrame;

final class FrameDispatchTask implements Runnable {

    final PreviewCallbackAdapter callback;

    final byte[] data;

    FrameDispatchTask(PreviewCallbackAdapter callback, byte[] data) {
        this.callback = callback;
        this.data = data;
    }

    @Override
    public final void run() {
        // Owner fields are read when the task runs rather than when it was queued.
        PreviewFrame frame = new PreviewFrame(
                callback.owner.cameraInfo,
                data,
                callback.owner.previewConfig.previewWidth,
                callback.owner.previewHeight,
                callback.owner.previewConfig.previewSize
        );

        callback.owner.dispatchFrame(frame, data);
    }
}
