/*
 * Passes the final result code, together with the OCR manager's current error message, to the
 * activity's OCR callback; CaptureFinishRunnable posts it to the UI thread.
 */
package com.webank.mbank.ocr.ui;

final class CaptureCallbackRunnable implements Runnable {
    final CaptureFinishRunnable outer;
    final String code;

    CaptureCallbackRunnable(CaptureFinishRunnable captureFinishRunnable, String code) {
        this.outer = captureFinishRunnable;
        this.code = code;
    }

    @Override
    public final void run() {
        this.outer.activity.ocrCallback.onFinish(this.code, this.outer.activity.ocrManager.errorMsg);
    }
}
