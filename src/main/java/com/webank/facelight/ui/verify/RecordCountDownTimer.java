/*
 * Stops video recording when its countdown ends, through the VideoRecorder singleton. Its ticks do
 * nothing.
 */
package com.webank.facelight.ui.verify;

import com.webank.facelight.detect.RepeatingTimer;
import com.webank.normal.log.WeLogger;
import com.webank.record.VideoRecorder;

final class RecordCountDownTimer extends RepeatingTimer {
    final ActionFragment fragment;

    @Override
    public final void onFinish() {
        WeLogger.i("FaceRecordFragment", "record finish");
        VideoRecorder.getInstance().stopRecord();
        WeLogger.i("FaceRecordFragment", "=================recordCtd end record======================");
    }

    @Override
    public final void onTick() {
    }

    RecordCountDownTimer(final ActionFragment fragment) {
        // The values 1000 and 1000 are passed to RepeatingTimer; only onFinish acts on them.
        super(1000L, 1000L);
        this.fragment = fragment;
    }
}
