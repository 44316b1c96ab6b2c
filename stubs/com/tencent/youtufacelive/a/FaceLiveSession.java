// Stand-in for the youtu reflection library's colour sequence: the colours the screen shows, one per step, for one run.
package com.tencent.youtufacelive.a;

import android.graphics.Color;

import java.security.SecureRandom;

public final class FaceLiveSession {
    public final int[] colors;
    public final int stepMillis;

    /** A new random sequence of count colours, each a fully saturated hue the face reflects. */
    public FaceLiveSession(int count, int stepMillis) {
        SecureRandom random = new SecureRandom();
        this.colors = new int[count];
        for (int i = 0; i < count; i++) {
            colors[i] = Color.HSVToColor(new float[]{random.nextInt(360), 1f, 1f});
        }
        this.stepMillis = stepMillis;
    }
}
