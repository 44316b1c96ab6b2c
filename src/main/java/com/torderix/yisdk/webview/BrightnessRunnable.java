/*
 * When run, sets the screen brightness of the BwtJsObj's activity to 255 through ScreenBrightness.
 */
package com.torderix.yisdk.webview;

import com.torderix.sdk.core.util.ScreenBrightness;

final class BrightnessRunnable implements Runnable {
    final BwtJsObj jsObject;

    BrightnessRunnable(BwtJsObj bridge) {
        this.jsObject = bridge;
    }

    @Override
    public final void run() {
        ScreenBrightness.setBrightness(jsObject.mActivity, 255);
    }
}
