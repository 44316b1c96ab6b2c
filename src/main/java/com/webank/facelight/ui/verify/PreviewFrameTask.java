/*
 * Runs on the ActionFragment's executor and hands one preview frame's raw bytes to the
 * VideoRecorder singleton for encoding.
 */
package com.webank.facelight.ui.verify;

import com.webank.mbank.wecamera.frame.PreviewFrame;
import com.webank.record.VideoRecorder;

final class PreviewFrameTask implements Runnable {
    final PreviewFrameListener listener;
    final PreviewFrame frame;

    @Override
    public final void run() {
        VideoRecorder.getInstance().encodeFrame(frame.data);
    }

    PreviewFrameTask(final PreviewFrameListener listener, final PreviewFrame frame) {
        this.listener = listener;
        this.frame = frame;
    }
}
