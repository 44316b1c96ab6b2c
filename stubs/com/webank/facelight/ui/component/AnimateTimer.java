// Stand-in for the face SDK's wave animation timer: moves the wave's progress from a start by a span over the given time, then tells the listener.
package com.webank.facelight.ui.component;

import android.os.CountDownTimer;

final class AnimateTimer extends CountDownTimer {
    private final DynamicWave wave;
    private final float from;
    private final float span;
    private final long duration;
    private final DynamicWave.WaveEndListener listener;

    AnimateTimer(DynamicWave wave, long millisInFuture, float from, float span, long duration, DynamicWave.WaveEndListener listener) {
        super(millisInFuture, 16);
        this.wave = wave;
        this.from = from;
        this.span = span;
        this.duration = duration;
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        float done = duration <= 0 ? 1f : 1f - (float) millisUntilFinished / duration;
        wave.setProgress(from + span * Math.max(0f, Math.min(1f, done)));
    }

    @Override
    public void onFinish() {
        wave.setProgress(from + span);
        if (listener != null) {
            listener.onFinished();
        }
    }
}
