/*
 * Replays the blink voice prompt on each timer tick while a blink is awaited; finishing the timer
 * does nothing.
 */
package com.webank.facelight.ui.verify;

import com.webank.facelight.R;
import com.webank.facelight.detect.RepeatingTimer;

// 眨眼动作播放语音倒计时
final class BlinkTimer extends RepeatingTimer {
    final ActionFragment fragment;

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onTick() {
        fragment.playVoice(R.raw.wbcf_blinking);
    }

    BlinkTimer(final ActionFragment fragment) {
        // The values 15000 and 3000 are passed to RepeatingTimer, the same pair the open-mouth and
        // shake-head timers use.
        super(15000L, 3000L);
        this.fragment = fragment;
    }
}
