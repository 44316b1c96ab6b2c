/*
 * Keeps a legacy Camera refocusing in a loop. start() asks the camera to auto focus. The
 * onAutoFocus callback queues a background task that sleeps autoFocusDelay and then calls start()
 * again, and stop() ends the loop. For the first request only, a second task cancels and reissues
 * the focus if no callback arrives within the same delay. The tasks run on AsyncTask's thread
 * pool, so start() can be entered from a pool thread as well as from the handler's looper. Nothing
 * runs when the auto-focus preference is off or the camera's focus mode is neither auto nor macro.
 */
package com.c.a.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.alipay.mobile.bqcscanservice.ScanLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.RejectedExecutionException;

/**
 * Controls the camera's automatic focus: while the current focus mode is auto or macro,
 * auto focus is triggered again after each completed focus.
 */
public final class AutoFocusManager implements Camera.AutoFocusCallback {

    /**
     * Focus modes for which the refocus loop is used; the camera's current mode is checked against
     * this list only once, in the constructor.
     */
    private static final Collection<String> FOCUS_MODES;

    /**
     * Set by stop() and never cleared, so a stopped manager will not focus again.
     */
    private boolean stopped;
    /**
     * True from a successful autoFocus call until its callback, a check-task timeout or stop();
     * while it is true, start() issues no further request.
     */
    private boolean focusing;
    /**
     * Fixed at construction; when false, start() does nothing and stop() only sets stopped.
     */
    private final boolean supportsAutoFocus;
    /** true until the first auto focus callback; while set, a focus that does not finish in time is cancelled and retried */
    private boolean needsRefocus = true;
    private final Camera camera;
    /**
     * Pending delayed restart. While it is non-null, scheduleAutoFocus will not queue another, and
     * start() clears it once the delay has run.
     */
    private AsyncTask<?, ?, ?> autoFocusTask;

    /**
     * Timeout watcher for the first focus request, kept so stop() can cancel it.
     */
    private AsyncTask<?, ?, ?> checkFocusTask;

    /** how long to wait before the next focus attempt or focus check */
    long autoFocusDelay = 2000L;

    /**
     * Routes messages to start() on the main looper through AutoFocusHandler.
     */
    Handler handler;

    static {
        FOCUS_MODES = new ArrayList<String>(2);
        FOCUS_MODES.add(Camera.Parameters.FOCUS_MODE_AUTO);
        FOCUS_MODES.add(Camera.Parameters.FOCUS_MODE_MACRO);
    }

    /**
     * The focus mode is read only here, so later parameter changes do not update
     * supportsAutoFocus; the preference defaults to true when unset.
     */
    AutoFocusManager(Context context, Camera camera) {
        this.camera = camera;
        this.handler = new AutoFocusHandler(this, context.getMainLooper());
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String currentFocusMode = camera.getParameters().getFocusMode();
        supportsAutoFocus = sharedPrefs.getBoolean("preferences_auto_focus", true)
                && FOCUS_MODES.contains(currentFocusMode);
    }

    @Override
    public synchronized void onAutoFocus(boolean success, Camera theCamera) {
        ScanLog.debug2("AutoFocusManager", "onAutoFocus");

        // Clearing focusing lets the next start() issue a request, and clearing needsRefocus makes
        // a running check task skip its retry. The success flag is ignored, so a failed focus is
        // retried on the same schedule.
        focusing = false;
        needsRefocus = false;
        scheduleAutoFocus();
    }

    /**
     * Queues one delayed call to start(); with autoFocusDelay at 2000, the next focus begins about
     * 2 s later. The field is assigned only after the executor accepts the task, so a rejection
     * leaves it null and a later call can try again.
     */
    private synchronized void scheduleAutoFocus() {
        ScanLog.debug2("AutoFocusManager", "autoFocusAgainLater, stopped:" + stopped +
                ",outstandingTask is null:" + (autoFocusTask == null));
        if (!stopped && autoFocusTask == null) {
            AutoFocusTask newTask = new AutoFocusTask();
            try {
                newTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                autoFocusTask = newTask;
            } catch (RejectedExecutionException ree) {
                ScanLog.errorWithCause("AutoFocusManager", "Could not request auto focus", ree);
            }
        }
    }

    synchronized void start() {

        if (supportsAutoFocus) {
            // Clearing this first lets scheduleAutoFocus queue a new task, including from the
            // catch below when autoFocus throws.
            autoFocusTask = null;
            if (!stopped && !focusing) {
                try {
                    camera.autoFocus(this);
                    // Set only after autoFocus returns, so a throw leaves focusing false and the
                    // later retry can issue a fresh request.
                    focusing = true;
                    // Only the first request is watched; once a callback or a timeout has cleared
                    // needsRefocus, no further check tasks start.
                    if (needsRefocus) {
                        checkFocusTask = new CheckAutoFocusTask();
                        try{
                            checkFocusTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } catch (RejectedExecutionException ree) {
                            ScanLog.errorWithCause("AutoFocusManager", "CheckAutoFocusTask exception", ree);
                        }
                    }
                } catch (RuntimeException re) {
                    // Just squelch exception on AF; it's advisory only.
                    ScanLog.errorWithCause("AutoFocusManager", "Unexpected exception while focusing", re);
                    scheduleAutoFocus(); // try again later
                }
            }
        }
    }

    /**
     * cancel(true) interrupts the sleeping task. AutoFocusTask still goes on to call start(),
     * which returns at once because stop() has already set stopped.
     */
    private synchronized void cancelAutoFocusTask() {
        if (autoFocusTask != null) {
            if (autoFocusTask.getStatus() != AsyncTask.Status.FINISHED) {
                autoFocusTask.cancel(true);
            }
            autoFocusTask = null;
        }
    }

    private synchronized void cancelCheckFocusTask() {
        if (this.checkFocusTask != null) {
            if(this.checkFocusTask.getStatus() != AsyncTask.Status.FINISHED) {
                this.checkFocusTask.cancel(true);
            }
            this.checkFocusTask = null;
        }
    }

    /**
     * Marks stopped even when auto focus is unsupported. Both tasks are cancelled before the
     * camera is told to stop, and focusing stays set if cancelAutoFocus throws.
     */
    synchronized void stop() {
        stopped = true;
        if (supportsAutoFocus) {
            cancelAutoFocusTask();
            cancelCheckFocusTask();
            try {
                camera.cancelAutoFocus();
                focusing = false;
            } catch (RuntimeException re) {
                ScanLog.errorWithCause("AutoFocusManager", "Unexpected exception while cancelling focusing", re);
            }
        }
    }

    private final class AutoFocusTask extends AsyncTask<Object,Object,Object> {

        @Override
        protected Object doInBackground(Object... voids) {
            try {
                // An interrupt only shortens the wait; start() still runs and applies its own
                // stopped and focusing checks.
                Thread.sleep(autoFocusDelay);
            } catch (InterruptedException e) {
                // continue
            }
            start();
            return null;
        }
    }

    private final class CheckAutoFocusTask extends AsyncTask<Object,Object,Object> {

        @Override
        protected Object doInBackground(Object... voids) {
            try {
                Thread.sleep(autoFocusDelay);
            } catch (InterruptedException e) {
                ScanLog.error("AutoFocusManager", "InterruptedException");
            }
            // If this is still true, no onAutoFocus arrived within autoFocusDelay, e.g. 2000 ms.
            // The request is cancelled and start() issues a new one, which is not watched because
            // needsRefocus is now false.
            if (needsRefocus) {
                try {
                    camera.cancelAutoFocus();
                } catch (RuntimeException re) {
                    ScanLog.errorWithCause("AutoFocusManager", "exception while cancel autofocus ", re);
                }
                focusing = false;
                needsRefocus = false;
                start();
            }
            return null;
        }
    }
}
