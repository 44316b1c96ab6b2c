// Stand-in for the OCR SDK's tip reset job (class not in the tree): lets the scan show tips again.
package com.webank.mbank.ocr.capture;

final class ResetTask implements Runnable {
    final PreviewDetector detector;

    ResetTask(PreviewDetector detector) {
        this.detector = detector;
    }

    @Override
    public void run() {
        detector.tipsEnabled = true;
    }
}
