/*
 * Cancels the capture when the home key is pressed, using the same cancelCapture path as the close
 * button. Releasing the key does nothing.
 */
package com.webank.mbank.ocr.ui;

import com.webank.mbank.ocr.ui.component.DetectController;
import com.webank.normal.log.WeLogger;

final class HomePressListener implements DetectController.HomePressCallback {
    final CaptureActivity activity;

    HomePressListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onHomePressed() {
        WeLogger.debug("CaptureActivity", "onHomePressed  ");
        this.activity.cancelCapture();
    }

    @Override
    public final void onHomeReleased() {
    }
}
