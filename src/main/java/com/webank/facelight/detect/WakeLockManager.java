/*
 * Keeps the screen on and bright while the face camera runs, and releases it on its own after a
 * timeout. acquire2 takes the wake lock, stores it in the static wakeLock that every instance
 * shares, and posts a ReleaseWakeLockTask on the main-thread handler. release2 can release it
 * early and clears both references.
 */
package com.webank.facelight.detect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import java.lang.ref.WeakReference;

/**
 * keeps the screen awake for a limited time
 */
public final class WakeLockManager {
    private int timeoutMillis;
    private PowerManager powerManager;
    static PowerManager.WakeLock wakeLock;
    public Handler handler;

    public WakeLockManager() {
        timeoutMillis = 60 * 1000;
        handler = new Handler(Looper.getMainLooper());
        // This overwrites the 60 000 set above, so the timeout in effect is 120 000 ms, two
        // minutes.
        timeoutMillis = 120 * 1000;
    }

    public final void release2() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
        if (powerManager != null) {
            powerManager = null;
        }
    }

    public final void acquire2(final Context context) {
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            int level = PowerManager.SCREEN_BRIGHT_WAKE_LOCK;
            wakeLock = powerManager
                    .newWakeLock(level |
                                    PowerManager.ON_AFTER_RELEASE,
                            "cameraFace");
            wakeLock.acquire();
            handler.postDelayed(new ReleaseWakeLockTask(), timeoutMillis);
        }
    }

    private static final class ReleaseWakeLockTask implements Runnable {
        WeakReference<PowerManager.WakeLock> wakeLockRef;

        private ReleaseWakeLockTask() {
            // The task captures the lock that is current when it is posted, so a later acquire2
            // cannot redirect it. The reference is weak, so run must check for null before using
            // it.
            wakeLockRef = new WeakReference<>(WakeLockManager.wakeLock);
        }

        @Override
        public final void run() {
            if (wakeLockRef.get() != null && wakeLockRef.get().isHeld()) {
                wakeLockRef.get().release();
            }
        }
    }
}
