package com.webank.facelight.ui.verify;

import com.webank.facelight.detect.RepeatingTimer;
import com.webank.normal.thread.ThreadUtils;
import com.webank.normal.log.WeLogger;

/**
 * onFinish posts the UI reset to the UI thread and then calls upload without waiting for that
 * reset. Ticks do nothing.
 */
final class UploadCountDownTimer extends RepeatingTimer {
    final ActionFragment fragment;

    @Override
    public final void onFinish() {
        WeLogger.i("youtu", "=================start upload======================");
        ThreadUtils.runOnUiThread(new ResultUiUpdateTask(this));
        fragment.upload();
    }

    @Override
    public final void onTick() {
    }

    UploadCountDownTimer(final ActionFragment fragment) {
        super(500L, 500L);
        this.fragment = fragment;
    }
}
