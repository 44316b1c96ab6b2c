/*
 * Runnable that, once run, records one behavior event for the camera orientation compatibility
 * case, using the same seed and app IDs as the local-compat reporter, with orientation and detail
 * as its two parameters.
 */
package com.alipay.mobile.bqcscanservice.telemetry;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;

public final class OrientationCompatReporter implements Runnable {
    final int orientation;
    final String detail;

    public OrientationCompatReporter(int orientation, String detail) {
        this.orientation = orientation;
        this.detail = detail;
    }

    @Override
    public final void run() {
        final Behavor it = new Behavor();
        it.setUserCaseID("Android-Camera-Orientation-Compatible");
        it.setSeedID("CameraOrientationNew");
        it.setAppID("10000007");
        it.setParam1(String.valueOf(orientation));
        it.setParam2(detail);

        // The event is sent only when run is called, not when the object is built.
        LoggerFactory.getBehavorLogger().event("event", it);
    }
}
