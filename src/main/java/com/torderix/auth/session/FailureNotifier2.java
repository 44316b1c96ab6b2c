/*
 * Forwards a BwtVolleyError's code and message to a VoidCallback's onFail, skipping the call when
 * the callback is null; SessionAuthErrorHandler creates one and runs it at once.
 */
package com.torderix.auth.session;

import com.torderix.sdk.callback.VoidCallback;
import com.torderix.core.net.BwtVolleyError;

final class FailureNotifier2 implements Runnable {
    private final VoidCallback callback;
    private final BwtVolleyError response;

    @Override
    public final void run() {
        if (callback != null) {
            callback.onFail(response.errorCode, response.errorMessage);
        }
    }

    FailureNotifier2(VoidCallback callback, BwtVolleyError response) {
        this.callback = callback;
        this.response = response;
    }
}
