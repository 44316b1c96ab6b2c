/*
 * UI-thread Runnable that sets the portrait activity's tip text to say the image is unclear and to
 * aim again.
 */
package com.pritatia.iafc.security.ocr;

// 不清晰
final class NotClearTipRunnable implements Runnable {
    NotClearTipRunnable(OcrProcessInfoListener listener) {
        this.listener = listener;
    }

    final OcrProcessInfoListener listener;

    @Override
    public final void run() {
        this.listener.activity.tipTextView.setText("不清晰，请对准");
    }
}
