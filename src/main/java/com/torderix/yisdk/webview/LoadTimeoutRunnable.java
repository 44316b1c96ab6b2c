/*
 * Only logs the activity's url with a load-timeout note; it neither stops nor retries the load.
 */
package com.torderix.yisdk.webview;

import com.torderix.logger.LogFacade;

final class LoadTimeoutRunnable implements Runnable {
    final BwtQrCodeWebviewActivity activity;

    LoadTimeoutRunnable(BwtQrCodeWebviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        LogFacade.debugWithContext("e", BwtQrCodeWebviewActivity.class.getSimpleName(), "loadurl", activity.url + "加载超时");
    }
}
