package com.webank.facelight.ui.verify;

import com.webank.facelight.orientation.CameraOrientation.CameraOrientationHolder;
import com.webank.mbank.wecamera.frame.FrameListener;
import com.webank.mbank.wecamera.frame.PreviewFrame;

final class PreviewFrameListener implements FrameListener {
    final ActionFragment fragment;

    PreviewFrameListener(ActionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFrame(final PreviewFrame frame) {
        // Detection runs in this callback. Recording goes to the executor, so submit returns
        // without waiting for it.
        if (CameraOrientationHolder.getInstance().detectEnabled) {
            this.fragment.faceDetector.detector.processFrame(frame.data, frame.cameraInfo.width, frame.cameraInfo.height);
        }
        ActionFragment.access$4900(this.fragment, frame);
        this.fragment.executor.submit(new PreviewFrameTask(this, frame));
    }
}
