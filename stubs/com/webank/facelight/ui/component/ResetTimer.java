// Stand-in for the face SDK's waiting wave timer: after a reset the wave rises slowly towards 80% while the page waits.
package com.webank.facelight.ui.component;

import android.os.CountDownTimer;

final class ResetTimer extends CountDownTimer {
    private static final long DURATION = 10000;
    private final DynamicWave wave;

    ResetTimer(DynamicWave wave) {
        super(DURATION, 50);
        this.wave = wave;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        wave.setProgress(0.8f * (1f - (float) millisUntilFinished / DURATION));
    }

    @Override
    public void onFinish() {
        wave.setProgress(0.8f);
    }
}
