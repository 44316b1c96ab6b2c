// Stand-in for the scan SDK's standard-rotation telemetry (not served): logs one camera orientation behaviour event.
package com.alipay.mobile.bqcscanservice.telemetry;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;

public final class StandardRotationReporter implements Runnable {
    final int orientation;
    final String detail;

    public StandardRotationReporter(int orientation, String detail) {
        this.orientation = orientation;
        this.detail = detail;
    }

    @Override
    public final void run() {
        final Behavor it = new Behavor();
        it.setUserCaseID("Android-Camera-Rotation-Standard");
        it.setSeedID("CameraOrientationNew");
        it.setAppID("10000007");
        it.setParam1(String.valueOf(orientation));
        it.setParam2(detail);

        LoggerFactory.getBehavorLogger().event("event", it);
    }
}
