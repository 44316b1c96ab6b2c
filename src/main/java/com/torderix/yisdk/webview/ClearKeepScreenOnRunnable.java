/*
 * When run, clears window flag 128 on the BwtJsObj's activity, the flag that KeepScreenOnRunnable
 * adds.
 */
package com.torderix.yisdk.webview;

final class ClearKeepScreenOnRunnable implements Runnable {
    final BwtJsObj jsObject;

    ClearKeepScreenOnRunnable(BwtJsObj bridge) {
        this.jsObject = bridge;
    }

    @Override
    public final void run() {
        jsObject.mActivity.getWindow().clearFlags(128);
    }
}
