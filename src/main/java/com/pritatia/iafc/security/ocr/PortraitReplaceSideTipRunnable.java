/*
 * Changes the portrait scan screen's tip text through the listener's activity; because it touches
 * a view, it must run on the UI thread.
 */
package com.pritatia.iafc.security.ocr;

// 换一面提示（竖屏）
final class PortraitReplaceSideTipRunnable implements Runnable {
    PortraitReplaceSideTipRunnable(OcrPortraitResultListener listener) {
        this.listener = listener;
    }

    final OcrPortraitResultListener listener;

    @Override
    public final void run() {
        this.listener.activity.tipTextView.setText("可以更换识别面了");
    }
}
