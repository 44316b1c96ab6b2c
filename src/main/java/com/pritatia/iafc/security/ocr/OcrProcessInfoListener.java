/*
 * Turns the SDK's detection flags into a tip on the portrait activity by posting exactly one tip
 * Runnable to the UI thread per callback.
 */
package com.pritatia.iafc.security.ocr;

import android.util.Log;

final class OcrProcessInfoListener implements com.webank.mbank.ocr.callback.FlagCallback {

    final SimpleOcrPortraitDemoActivity activity;

    OcrProcessInfoListener(SimpleOcrPortraitDemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDetectState(boolean isClear, boolean hasEdge, boolean isCloseEnough) {
        Log.d("SequenceOcrActivity", "get process info");
        // Checks run in order, so only the first problem is shown: an unclear frame wins over a
        // missing edge, which wins over the distance check, and the detecting tip shows when
        // isCloseEnough is false.
        if (!isClear) {
            Log.d("SequenceOcrActivity", "不够清晰");
            com.webank.normal.thread.ThreadUtils.runOnUiThread(new NotClearTipRunnable(this));

        } else if (!hasEdge) {
            Log.d("SequenceOcrActivity", "未检测到边框");
            com.webank.normal.thread.ThreadUtils.runOnUiThread(new EdgeMissingTipRunnable(this));

        } else if (isCloseEnough) {
            Log.d("SequenceOcrActivity", "请靠近一点");
            com.webank.normal.thread.ThreadUtils.runOnUiThread(new MoveCloserTipRunnable(this));

        } else {
            com.webank.normal.thread.ThreadUtils.runOnUiThread(new DetectingTipRunnable(this));
        }
    }
}
