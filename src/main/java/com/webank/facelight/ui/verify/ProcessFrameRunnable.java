/*
 * Delivers one preview frame to the fragment's processFrame on whatever thread runs it.
 * PreviewFrameCallback submits these tasks to the fragment's processExecutor.
 */
package com.webank.facelight.ui.verify;

final class ProcessFrameRunnable implements Runnable {

    final PreviewFrameCallback owner;
    final com.webank.mbank.wecamera.frame.PreviewFrame frame;

    ProcessFrameRunnable(PreviewFrameCallback previewFrameCallback, com.webank.mbank.wecamera.frame.PreviewFrame previewFrame) {
        this.owner = previewFrameCallback;
        this.frame = previewFrame;
    }

    @Override
    public final void run() {
        this.owner.fragment.processFrame(this.frame);
    }
}
