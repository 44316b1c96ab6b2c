/*
 * Forces the preview image format each time camera parameters are applied for the ActionFragment.
 */
package com.webank.facelight.ui.verify;

import android.hardware.Camera;

import com.webank.mbank.wecamera.preview.ParametersListener;

final class PreviewFormatConfigurator2 implements ParametersListener {

    final ActionFragment fragment;

    PreviewFormatConfigurator2(ActionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onParametersChanged(final Camera.Parameters parameters) {
        // 17 is ImageFormat.NV21, the YUV layout of the frame bytes that later go to detection and
        // video encoding.
        parameters.setPreviewFormat(17);
    }
}
