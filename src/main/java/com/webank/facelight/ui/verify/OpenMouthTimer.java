/*
 * Replays the open-mouth voice prompt on each timer tick while an open mouth is awaited; finishing
 * the timer does nothing.
 */
package com.webank.facelight.ui.verify;

import com.webank.facelight.R;
import com.webank.facelight.detect.RepeatingTimer;

final class OpenMouthTimer extends RepeatingTimer {
    final ActionFragment fragment;

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onTick() {
        fragment.playVoice(R.raw.wbcf_open_mouth);
    }

    OpenMouthTimer(final ActionFragment fragment) {
        // The values 15000 and 3000 are passed to RepeatingTimer, matching the blink and
        // shake-head timers.
        super(15000L, 3000L);
        this.fragment = fragment;
    }
}
