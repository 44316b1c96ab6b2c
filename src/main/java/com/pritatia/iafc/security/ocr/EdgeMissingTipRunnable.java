/*
 * UI-thread Runnable that sets the portrait activity's tip text to say the card border is missing
 * and to avoid glare.
 */
package com.pritatia.iafc.security.ocr;

// 缺边框
final class EdgeMissingTipRunnable implements Runnable {
    EdgeMissingTipRunnable(OcrProcessInfoListener listener) {
        this.listener = listener;
    }

    final OcrProcessInfoListener listener;

    @Override
    public final void run() {
        this.listener.activity.tipTextView.setText("缺边框，请对准避免反光");
    }
}
