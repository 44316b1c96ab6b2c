/*
 * Passes one preview frame's raw bytes to the shared VideoRecorder encoder. PreviewFrameCallback
 * submits one of these for every frame to the fragment's recordExecutor.
 */
package com.webank.facelight.ui.verify;

import com.webank.record.VideoRecorder;

final class RecordFrameRunnable implements Runnable {

    final PreviewFrameCallback owner;
    final com.webank.mbank.wecamera.frame.PreviewFrame frame;

    RecordFrameRunnable(PreviewFrameCallback previewFrameCallback, com.webank.mbank.wecamera.frame.PreviewFrame previewFrame) {
        this.owner = previewFrameCallback;
        this.frame = previewFrame;
    }

    @Override
    public final void run() {
        VideoRecorder.getInstance().encodeFrame(this.frame.data);
    }
}
