// Stand-in for the OCR SDK's tip job (class not in the tree): shows a scan tip on the capture screen's mask.
package com.webank.mbank.ocr.capture;

final class ToastTask implements Runnable {
    final PreviewDetector detector;
    final String tip;

    ToastTask(PreviewDetector detector, String tip) {
        this.detector = detector;
        this.tip = tip;
    }

    @Override
    public void run() {
        detector.previewMaskView.setTipInfo(tip);
        detector.previewMaskView.invalidate();
    }
}
