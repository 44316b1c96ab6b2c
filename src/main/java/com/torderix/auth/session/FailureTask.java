package com.torderix.auth.session;

import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.sdk.model.CertListResponse;

/**
 * Reports a failed CertListResponse using the server's own errcode and errmsg. data must be
 * non-null whenever a callback is set.
 */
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
        FunctionalInterfaces.Consumer4 consumer = callback;
        CertListResponse response = data;
        String logTag = tag;
        
        if (consumer != null) {
            consumer.accept2(false, response.errcode, response.errmsg, logTag);
        }
    }
}
