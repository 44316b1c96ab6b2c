/*
 * Resets the activity's tipText to the gate-scanning hint; it changes a view, so run it on the
 * main thread.
 */
package com.pritatia.iafc.ui.activity;

final class HintTextRunnable implements Runnable {
    final SDKOutSideActivity84 activity;

    HintTextRunnable(SDKOutSideActivity84 activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.activity.tipText.setText("二维码对准闸机扫描口刷码进站");
    }
}
