/*
 * Repeating timer for video recording, set up with 1000 and 1000. Each tick only logs, and when
 * the timer finishes it stops the shared VideoRecorder.
 */
package com.webank.facelight.ui.verify;

import com.webank.facelight.detect.RepeatingTimer;
import com.webank.normal.log.WeLogger;
import com.webank.record.VideoRecorder;

final class RecordTimerListener extends RepeatingTimer {

    final FaceLiveFragment fragment;

    RecordTimerListener(FaceLiveFragment fragment) {
        super(1000, 1000);
        this.fragment = fragment;
    }

    @Override
    public final void onFinish() {
        WeLogger.i(FaceLiveFragment.TAG, "record finish");
        VideoRecorder.getInstance().stopRecord();
    }

    @Override
    public final void onTick() {
        WeLogger.i(FaceLiveFragment.TAG, "recording");
    }
}
