/*
 * Sets camera parameters for the live check: exposure compensation comes from the face library's
 * ISO backup value, and auto white balance is unlocked.
 */
package com.webank.facelight.ui.verify;

import android.hardware.Camera;

import com.tencent.youtuface.YoutuFaceReflect;
import com.webank.mbank.wecamera.preview.ParametersListener;

final class ExposureConfigurator2 implements ParametersListener {
    final FaceLiveFragment presenter;

    @Override
    public final void onParametersChanged(Camera.Parameters parameters) {
        final int FRGetISObackup = (int) YoutuFaceReflect.getInstance().FRGetISObackup();
        // The library value is cast to int, which drops any fraction. If the exposure setter
        // throws, the white-balance unlock is skipped and the exception is only printed.
        try {
            parameters.setExposureCompensation(FRGetISObackup);
            parameters.setAutoWhiteBalanceLock(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ExposureConfigurator2(final FaceLiveFragment presenter) {
        this.presenter = presenter;
    }
}
