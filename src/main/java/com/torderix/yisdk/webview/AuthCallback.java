/*
 * Adapts an SDK VoidCallback to the page bridge: a failure queues an error as event 6, and a
 * success queues an empty payload as event 5.
 */
package com.torderix.yisdk.webview;

import com.torderix.sdk.callback.VoidCallback;

final class AuthCallback implements VoidCallback {
    final BwtJsObj2 jsObj;

    AuthCallback(BwtJsObj2 jsObj) {
        this.jsObj = jsObj;
    }

    @Override
    public final void onFail(String errorCode, String errorMsg) {
        this.jsObj.notifyError(errorCode, errorMsg, 6);
    }

    @Override
    public final void onSuccess() {
        this.jsObj.notifyH5("", 5);
    }
}
