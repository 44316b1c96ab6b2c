/*
 * Sets the configured preview size on the camera parameters whenever they change, using the width
 * and height of the size held by the shared config.
 */
package com.webank.mbank.wecamera.connector.preview;

import android.hardware.Camera;

import com.webank.mbank.wecamera.log.CameraLog;
import com.webank.mbank.wecamera.preview.ParametersListener;

final class PreviewSizeOperator implements ParametersListener {
    final ConnectorParams params;
    final com.webank.mbank.wecamera.config.CameraConfig config;

    PreviewSizeOperator(ConnectorParams params, com.webank.mbank.wecamera.config.CameraConfig config) {
        this.params = params;
        this.config = config;
    }

    @Override
    public final void onParametersChanged(Camera.Parameters parameters) {
        CameraLog.debug("V1SingParaOperator", "start config previewSize.");
        //get preview size
        com.webank.mbank.wecamera.config.params.Size previewSize = config.getPreviewSize();
        // When no preview size has been chosen, the parameters keep their existing size rather
        // than failing on a null size.
        if (previewSize != null) {
            parameters.setPreviewSize(previewSize.width, previewSize.height);
        }
    }
}
