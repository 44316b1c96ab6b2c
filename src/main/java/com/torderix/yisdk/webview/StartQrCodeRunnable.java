/*
 * Defers starting the activity's ddhBridge with the given DDHQrCodeConfig until the runnable is
 * run; ddhBridge is read at that moment.
 */
package com.torderix.yisdk.webview;

import com.torderix.yisdk.ddh.DDHQrCodeConfig;

final class StartQrCodeRunnable implements Runnable {
    private final BwtQrCodeWebviewActivity activity;
    private final DDHQrCodeConfig config;

    @Override
    public final void run() {
        activity.ddhBridge.start(config);
    }

    StartQrCodeRunnable(BwtQrCodeWebviewActivity activity, DDHQrCodeConfig config) {
        this.activity = activity;
        this.config = config;
    }
}
