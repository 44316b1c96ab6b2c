package com.torderix.auth.session;

import com.torderix.core.net.BwtVolleyError;
import com.torderix.qrcode.function.FunctionalInterfaces;

/**
 * Reports an BwtVolleyError as a failure: false, its code, its message, then the tag. A null callback is
 * skipped.
 */
final class FailureNotifier implements Runnable {
    private final FunctionalInterfaces.Consumer4 callback;
    private final BwtVolleyError data;
    private final String tag;

    FailureNotifier(FunctionalInterfaces.Consumer4 callback, BwtVolleyError data, String tag) {
        this.callback = callback;
        this.data = data;
        this.tag = tag;
    }

    @Override
    public final void run() {
        
        if (callback != null) {
            // error is dereferenced only when a consumer exists, so null data fails only when a
            // callback is set.
            callback.accept2(false, data.errorCode, data.errorMessage, tag);
        }
    }
}
