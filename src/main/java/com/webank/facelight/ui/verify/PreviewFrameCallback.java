/*
 * Sends each preview frame three ways: to the detect manager when detection is enabled, and to
 * updateFrame on the calling thread. It also hands the frame to two executors, one for video
 * encoding and one for frame processing.
 */
package com.webank.facelight.ui.verify;

import com.webank.facelight.orientation.CameraOrientation.CameraOrientationHolder;

final class PreviewFrameCallback implements com.webank.mbank.wecamera.frame.FrameListener {

    final FaceLiveFragment fragment;

    PreviewFrameCallback(FaceLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFrame(com.webank.mbank.wecamera.frame.PreviewFrame frame) {
        if (CameraOrientationHolder.getInstance().detectEnabled) {
            this.fragment.detectManager.submitFrame(frame.data, frame.cameraInfo.width, frame.cameraInfo.height);
        }
        this.fragment.updateFrame(frame);
        // The two executors run independently, so recording and processing of the same frame have
        // no fixed order.
        this.fragment.recordExecutor.submit(new RecordFrameRunnable(this, frame));
        this.fragment.processExecutor.submit(new ProcessFrameRunnable(this, frame));
    }
}
