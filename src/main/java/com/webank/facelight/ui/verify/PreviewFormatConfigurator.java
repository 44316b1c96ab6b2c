/*
 * Sets the preview format to 17, which is ImageFormat.NV21 on Android, so preview frame bytes
 * arrive in that layout.
 */
package com.webank.facelight.ui.verify;

import android.hardware.Camera;

final class PreviewFormatConfigurator implements com.webank.mbank.wecamera.preview.ParametersListener {

    final FaceLiveFragment fragment;

    PreviewFormatConfigurator(FaceLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onParametersChanged(Camera.Parameters parameters) {
        parameters.setPreviewFormat(17);
    }
}
