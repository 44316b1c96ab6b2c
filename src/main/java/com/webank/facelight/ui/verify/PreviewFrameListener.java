/*
 * Fans each preview frame out to three places: to face detection when the shared holder allows it,
 * to the fragment's own frame update, and to a background executor that encodes the frame into the
 * recording.
 */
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
        if (CameraOrientationHolder.getInstance().detectEnabled) {
            // detectEnabled is checked per frame, so changing it in the holder takes effect from
            // the next frame.
            this.fragment.detectManager.submitFrame(frame.data, frame.cameraInfo.width, frame.cameraInfo.height);
        }
        this.fragment.updateFrame(frame);
        this.fragment.executor.submit(new PreviewFrameTask(this, frame));
    }
}
