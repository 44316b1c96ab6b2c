/*
 * Reports a CertListResponse as a failure to a four-argument callback: false, the response's
 * errcode and errmsg, then the tag. A null callback is skipped, but data must then be non-null.
 */
package com.torderix.auth.session;

import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.sdk.model.CertListResponse;

final class FailureTask implements Runnable {
    private final FunctionalInterfaces.Consumer4 callback;
    private final CertListResponse data;
    private final String tag;

    FailureTask(FunctionalInterfaces.Consumer4 callback, CertListResponse data, String tag) {
        this.callback = callback;
        this.data = data;
        this.tag = tag;
    }

    @Override
    public final void run() {
        
        if (callback != null) {
            callback.accept2(false, data.errcode, data.errmsg, tag);
        }
    }
}
