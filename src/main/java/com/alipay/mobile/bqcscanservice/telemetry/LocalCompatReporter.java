/*
 * Runnable that, once run, records one behavior event for the local compatibility case through the
 * shared behavior logger, with the orientation as a decimal string and a free-text detail.
 */
package com.alipay.mobile.bqcscanservice.telemetry;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;

public final class LocalCompatReporter implements Runnable {
    final int orientation;
    final String detail;

    public LocalCompatReporter(int orientation, String detail) {
        this.orientation = orientation;
        this.detail = detail;
    }

    @Override
    public final void run() {
        final Behavor it = new Behavor();
        it.setUserCaseID("Android-Local-Compatible");
        it.setSeedID("CameraOrientationNew");
        it.setAppID("10000007");
        // For example, an orientation of 90 is sent as "90".
        it.setParam1(String.valueOf(orientation));
        it.setParam2(detail);

        LoggerFactory.getBehavorLogger().event("event", it);
    }
}
