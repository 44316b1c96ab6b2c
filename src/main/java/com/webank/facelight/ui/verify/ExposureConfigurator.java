/*
 * Camera parameter hook for exposure. The value read first is handed to the face SDK unchanged,
 * and then the same Parameters object is rewritten.
 */
package com.webank.facelight.ui.verify;

import android.hardware.Camera;

import com.tencent.youtuface.YoutuFaceReflect;
import com.webank.normal.log.WeLogger;

/**
 * Hands the current exposure compensation to the face SDK, then switches to the minimum.
 */
final class ExposureConfigurator implements com.webank.mbank.wecamera.preview.ParametersListener {

    final FaceLiveFragment fragment;

    ExposureConfigurator(FaceLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onParametersChanged(Camera.Parameters parameters) {
        int exposureCompensation;
        try {
            exposureCompensation = parameters.getExposureCompensation();
        } catch (Exception e) {
            // If reading fails, the SDK receives 0 as the backed-up value, and the minimum is
            // still applied below.
            exposureCompensation = 0;
            e.printStackTrace();
        }
        // The backup is taken before the change, so the SDK gets the original value rather than
        // the minimum.
        YoutuFaceReflect.getInstance().FRSetISObackup(exposureCompensation);
        int minExposureCompensation = parameters.getMinExposureCompensation();
        // This only edits the Parameters object; the value takes effect once these parameters are
        // applied to the camera.
        parameters.setExposureCompensation(minExposureCompensation);
        WeLogger.d(FaceLiveFragment.TAG, "CameraPreview,MinExposureCompensation=" + minExposureCompensation);
    }
}
