package com.alipay.android.phone.mobilesdk.apm.postlaunch;

interface IAutoStopWatcher {

    /**
     * Decide should stop this watcher based on the given rule.
     */
    boolean shouldStop();

    /**
     * Called from stop() only when the watcher was running.
     */
    interface OnStopListener {

        void onStopped();
    }
}
