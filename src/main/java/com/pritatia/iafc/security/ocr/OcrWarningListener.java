/*
 * Forwards each SDK warning response to the UI thread, where OcrWarningTipRunnable writes its
 * message into the portrait activity's tip text.
 */
package com.pritatia.iafc.security.ocr;

final class OcrWarningListener implements com.webank.mbank.ocr.callback.ResponseCallback {

    final SimpleOcrPortraitDemoActivity activity;

    OcrWarningListener(SimpleOcrPortraitDemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(com.webank.mbank.ocr.model.OcrResponse result) {
        com.webank.normal.thread.ThreadUtils.runOnUiThread(new OcrWarningTipRunnable(this, result));
    }
}
