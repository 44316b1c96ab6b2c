/*
 * Runnable that, once run, records one preview-failure behavior event through the shared behavior
 * logger, with the given message as its only parameter; nothing is logged at construction.
 */
package com.alipay.mobile.bqcscanservice.telemetry;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;

public final class PreviewFailedReporter implements Runnable {
    final String msg;

    public PreviewFailedReporter(String msg) {
        this.msg = msg;
    }

    @Override
    public final void run() {
        final Behavor it = new Behavor();
        it.setUserCaseID("Android-Preview-Failed");
        it.setSeedID("CameraSetPreview");
        it.setAppID("10000007");
        it.setParam1(msg);
        LoggerFactory.getBehavorLogger().event("event", it);
    }
}
