/*
 * Sets the configured flash mode on the camera parameters whenever they change, reading it from
 * the shared config's value map under the flash-mode key.
 */
package com.webank.mbank.wecamera.connector.preview;

import android.hardware.Camera;

import com.webank.mbank.wecamera.log.CameraLog;
import com.webank.mbank.wecamera.preview.ParametersListener;

final class FlashModeOperator implements ParametersListener {
    final com.webank.mbank.wecamera.config.CameraConfig config;
    final ConnectorParams params;

    FlashModeOperator(ConnectorParams params, com.webank.mbank.wecamera.config.CameraConfig config) {
        this.params = params;
        this.config = config;
    }

    @Override
    public final void onParametersChanged(Camera.Parameters parameters) {
        CameraLog.debug("V1SingParaOperator", "start config flash mode.");
        //set flash mode
        String flashMode = (String) config.configValues.get(com.webank.mbank.wecamera.config.CameraConfig.ConfigKey.FLASH_MODE);
        // With no flash-mode entry, the camera keeps its current flash mode instead of being given
        // null.
        if (flashMode != null) {
            parameters.setFlashMode(flashMode);
        }
    }
}
