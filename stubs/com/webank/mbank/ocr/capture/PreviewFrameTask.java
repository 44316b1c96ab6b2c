// Stand-in for the OCR SDK's frame job (class not in the tree): checks one preview frame on the decode thread.
package com.webank.mbank.ocr.capture;

import android.hardware.Camera;

final class PreviewFrameTask implements Runnable {
    final PreviewDetector detector;
    final Camera camera;
    final byte[] data;

    PreviewFrameTask(PreviewDetector detector, Camera camera, byte[] data) {
        this.detector = detector;
        this.camera = camera;
        this.data = data;
    }

    @Override
    public void run() {
        PreviewDetector.detectFrame(detector, data, detector.previewSize.x, detector.previewSize.y);
    }
}
