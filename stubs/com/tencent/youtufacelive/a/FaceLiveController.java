// Stand-in for the youtu reflection library's player: shows the colour sequence on the preview mask step by step, tells the preview thread which step the camera frames belong to, and reports the progress and the end of the sequence.
package com.tencent.youtufacelive.a;

import com.tencent.youtufacelive.PreviewThread;
import com.tencent.youtufacelive.callback.IndexCallback;
import com.tencent.youtufacelive.callback.OnStateChangedListener;
import com.tencent.youtufacelive.util.CountDownTimer2;
import com.webank.facelight.ui.component.PreviewMask;

public final class FaceLiveController {
    /** Told to the state listener when the last colour has been shown. */
    public static final int STATE_SEQUENCE_DONE = 1;
    /** Steps shown before the first and after the last colour, as the preview thread expects. */
    static final int MARGIN = 3;
    private final PreviewMask mask;
    private final IndexCallback indexCallback;
    private final OnStateChangedListener stateListener;

    public FaceLiveController(PreviewMask mask, IndexCallback indexCallback, OnStateChangedListener stateListener) {
        this.mask = mask;
        this.indexCallback = indexCallback;
        this.stateListener = stateListener;
        mask.faceLiveController = this;
    }

    public void start(final FaceLiveSession session) {
        mask.faceLiveSession = session;
        final int total = session.colors.length + 2 * MARGIN;
        final int frameRate = 1000 / Math.max(1, session.stepMillis);
        CountDownTimer2 timer = new CountDownTimer2((long) total * session.stepMillis, session.stepMillis) {
            private int index = -1;

            @Override
            public void onTick() {
                index++;
                PreviewThread.setParams(index, session.stepMillis, frameRate);
                int colour = index >= MARGIN && index < MARGIN + session.colors.length ? session.colors[index - MARGIN] : 0xffffffff;
                mask.setBackgroundColor(colour);
                indexCallback.onProgress(index, total, total - index - 1);
            }

            @Override
            public void onFinish() {
                mask.pendingTask = null;
                stateListener.onStateChanged(STATE_SEQUENCE_DONE);
            }
        };
        mask.pendingTask = timer;
        timer.start();
    }
}
