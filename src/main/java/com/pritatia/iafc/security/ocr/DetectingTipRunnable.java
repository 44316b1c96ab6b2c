/*
 * UI-thread Runnable that sets the portrait OCR activity's tip text to a please-wait, detecting
 * message.
 */
package com.pritatia.iafc.security.ocr;

// 正在检测
final class DetectingTipRunnable implements Runnable {
    DetectingTipRunnable(OcrProcessInfoListener listener) {
        this.listener = listener;
    }

    final OcrProcessInfoListener listener;

    @Override
    public final void run() {
        this.listener.activity.tipTextView.setText("稍等，检测ing");
    }
}
