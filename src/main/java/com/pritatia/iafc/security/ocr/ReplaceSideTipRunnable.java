/*
 * UI-thread Runnable that sets the landscape preview's tip to say the other card side can be
 * scanned now.
 */
package com.pritatia.iafc.security.ocr;

// 换一面提示
final class ReplaceSideTipRunnable implements Runnable {
    ReplaceSideTipRunnable(OcrLandscapeResultListener listener) {
        this.listener = listener;
    }

    final OcrLandscapeResultListener listener;

    @Override
    public final void run() {
        this.listener.activity.previewView.setTipInfo("可以更换识别面了");
        // Forces a redraw so the new tip appears.
        this.listener.activity.previewView.invalidate();
    }
}
