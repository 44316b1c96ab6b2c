/*
 * When run, clears window flag 128 and restores the activity's savedBrightness through
 * ScreenBrightness, reversing KeepScreenOnRunnable and BrightnessRunnable.
 */
package com.torderix.yisdk.webview;

import com.torderix.sdk.core.util.ScreenBrightness;

final class ReleaseScreenRunnable implements Runnable {
    private final BwtQrCodeWebviewActivity activity;

    @Override
    public final void run() {
        BwtQrCodeWebviewActivity ctx = this.activity;
        ctx.getWindow().clearFlags(128);
        ScreenBrightness.setBrightness(ctx, ctx.savedBrightness);
    }

    ReleaseScreenRunnable(BwtQrCodeWebviewActivity activity) {
        this.activity = activity;
    }
}
