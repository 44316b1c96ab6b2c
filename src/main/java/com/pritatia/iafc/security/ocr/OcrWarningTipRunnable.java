/*
 * UI-thread Runnable that shows an SDK warning by prefixing the response's msg and writing the
 * result into the portrait activity's tip text view.
 */
package com.pritatia.iafc.security.ocr;

// 警告提示
final class OcrWarningTipRunnable implements Runnable {
    OcrWarningTipRunnable(OcrWarningListener listener, com.webank.mbank.ocr.model.OcrResponse result) {
        this.listener = listener;
        this.result = result;
    }

    final OcrWarningListener listener;
    final com.webank.mbank.ocr.model.OcrResponse result;

    @Override
    public final void run() {
        this.listener.activity.tipTextView.setText("Waring：" + this.result.msg);
    }
}
