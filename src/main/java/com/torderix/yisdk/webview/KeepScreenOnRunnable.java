/*
 * When run, adds window flag 128 on the BwtJsObj's activity; ClearKeepScreenOnRunnable removes it.
 */
package com.torderix.yisdk.webview;

final class KeepScreenOnRunnable implements Runnable {
    final BwtJsObj jsObject;

    KeepScreenOnRunnable(BwtJsObj bridge) {
        this.jsObject = bridge;
    }

    @Override
    public final void run() {
        jsObject.mActivity.getWindow().addFlags(128);
    }
}
