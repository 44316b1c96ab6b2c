/*
 * A Runnable that forwards a network error's code and message, plus a tag, to a three-argument
 * callback, so the report can be handed to an executor or handler and run later.
 */
package com.torderix.auth.session;

import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.core.net.BwtVolleyError;

final class CallbackNotifier implements Runnable {
    private final FunctionalInterfaces.Consumer3 callback;

    private final BwtVolleyError result;
    private final String tag;


    CallbackNotifier(FunctionalInterfaces.Consumer3 authCallback, BwtVolleyError result, String tag) {
        callback = authCallback;
        this.result = result;
        this.tag = tag;
    }

    @Override
    public final void run() {
        FunctionalInterfaces.Consumer3 refreshCallback = this.callback;

        // A null callback makes run a no-op. result must be non-null, because its fields are read
        // whenever the callback is present.
        if (refreshCallback != null) {
            refreshCallback.accept3(result.errorCode, result.errorMessage, tag);
        }
    }

}
