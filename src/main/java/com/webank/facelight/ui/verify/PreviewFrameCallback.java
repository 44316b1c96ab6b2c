package com.webank.facelight.ui.verify;

import com.webank.facelight.config.FaceConfig;

final class PreviewFrameCallback implements com.webank.mbank.wecamera.f.d {

    final FaceLiveFragment fragment;

    PreviewFrameCallback(FaceLiveFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Each frame goes to the frame handler here when enabled, then to both executors; they share
     * the same frame object.
     */
    @Override
    public final void a(com.webank.mbank.wecamera.f.a_2 frame) {
        if (FaceConfig.CameraOrientationHolder.getInstance().processPreviewFrames) {
            this.fragment.host.frameHandler.handleFrame(frame.data, frame.aJQ.width, frame.aJQ.height);
        }
        this.fragment.updateFrame(frame);
        this.fragment.recordExecutor.submit(new RecordFrameRunnable(this, frame));
        this.fragment.processExecutor.submit(new ProcessFrameRunnable(this, frame));
    }
}
