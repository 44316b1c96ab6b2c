/*
 * UI-thread Runnable that sets the portrait activity's tip text to ask the user to bring the card
 * closer.
 */
package com.pritatia.iafc.security.ocr;

// 离近一点
final class MoveCloserTipRunnable implements Runnable {
    MoveCloserTipRunnable(OcrProcessInfoListener listener) {
        this.listener = listener;
    }

    final OcrProcessInfoListener listener;

    @Override
    public final void run() {
        this.listener.activity.tipTextView.setText("请靠近一点");
    }
}
