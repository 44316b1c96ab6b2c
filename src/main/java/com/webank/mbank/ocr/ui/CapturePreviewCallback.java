/*
 * Listens for preview rectangle changes from the camera view. Before a change it logs the
 * configured preview width and height. After a change it stores the new on-screen rectangle in the
 * shared OcrConfig singleton.
 */
package com.webank.mbank.ocr.ui;

import android.graphics.Rect;
import android.util.Log;

import com.webank.mbank.ocr.OcrConfig;
import com.webank.mbank.ocr.ui.component.WeCameraView;
import com.webank.normal.log.WeLogger;

final class CapturePreviewCallback implements WeCameraView.PreviewRectCallback {
    final CaptureActivity activity;

    CapturePreviewCallback(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBeforePreviewRectChange() {
        Log.d("CaptureActivity", "preview-------width=" + OcrConfig.getInstance().previewWidth);
        Log.d("CaptureActivity", "preview-------height=" + OcrConfig.getInstance().previewHeight);
    }

    @Override
    public final void onPreviewRectChanged(Rect previewScreenRect) {
        WeLogger.debug("CaptureActivity", "tester 回调--previewScreenRect=" + previewScreenRect.toString());
        // The rectangle is stored by reference and replaces any earlier one, so the latest change
        // always wins.
        OcrConfig.getInstance().previewScreenRect = previewScreenRect;
    }
}
