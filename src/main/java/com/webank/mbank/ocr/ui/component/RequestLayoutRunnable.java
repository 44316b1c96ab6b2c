package com.webank.mbank.ocr.ui.component;

import android.util.Log;

/**
 * A {@link Runnable} that requests a new layout of the given {@link WeCameraView}.
 */
public final class RequestLayoutRunnable implements Runnable {
    private static final String TAG = "CameraSurfaceView";

    final WeCameraView cameraView;

    /**
     * run() calls requestLayout so WeCameraView.onLayout recomputes the preview rectangle. It must
     * run on the UI thread.
     */
    public RequestLayoutRunnable(WeCameraView cameraView) {
        this.cameraView = cameraView;
    }

    @Override
    public final void run() {
        Log.d(TAG, "devuser updateColorRotateForAI");
        this.cameraView.requestLayout();
    }
}
