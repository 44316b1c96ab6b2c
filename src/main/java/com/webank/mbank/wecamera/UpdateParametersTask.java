/*
 * Reapplies flash and focus selectors and parameter listeners to the open device, then reports the
 * result through onPreviewConfigured.
 */
package com.webank.mbank.wecamera;

import com.webank.mbank.wecamera.config.CameraConfig;
import com.webank.mbank.wecamera.config.CameraSettings;
import com.webank.mbank.wecamera.config.ParamsUpdate;
import com.webank.mbank.wecamera.log.CameraLog;

final class UpdateParametersTask implements Runnable {
    final WeCamera weCamera;
    final ParamsUpdate params;

    UpdateParametersTask(WeCamera weCamera, ParamsUpdate params) {
        this.weCamera = weCamera;
        this.params = params;
    }

    @Override
    public final void run() {
        CameraLog.debug("WeCamera", "execute update parameter task.");
        // A fresh CameraConfig carries only these three values; every other field keeps
        // CameraConfig's own defaults when createSettings reads it.
        CameraConfig config = new CameraConfig().setFlashModes(params.flashModes)
                .setFocusModes(params.focusModes);
        config.listeners = params.listeners;
        CameraSettings settings = weCamera.cameraDevice.createSettings(config);
        // CameraListenerAdapter subclasses cannot receive this event, since that adapter's method
        // is final.
        weCamera.listenerDispatcher.onPreviewConfigured(weCamera.cameraDevice.getPreviewConfig(),
                weCamera.camera, settings);
    }
}
