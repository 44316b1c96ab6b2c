/*
 * Gives empty bodies for every CameraListener callback, so a subclass overrides only the events it
 * needs; CameraReadyListener and CameraRestartListener build on it.
 */
package com.webank.mbank.wecamera;

import com.webank.mbank.wecamera.config.CameraSettings;
import com.webank.mbank.wecamera.frame.PreviewConfig;
import com.webank.mbank.wecamera.hardware.Camera;
import com.webank.mbank.wecamera.d.CameraFrame;
import com.webank.mbank.wecamera.view.CameraPreview;

public abstract class CameraListenerAdapter implements CameraListener {
    @Override
    public void onCameraOpened(CameraFrame device, Camera rawCamera, CameraSettings currentSettings) {

    }

    /**
     * Declared final, so no subclass of this adapter can receive preview-configured or
     * surface-attached events; it needs CameraListener directly for those.
     */
    @Override
    public final void onPreviewConfigured(PreviewConfig previewConfig, Camera rawCamera, CameraSettings currentSettings) {

    }

    @Override
    public final void onSurfaceAttached(CameraPreview cameraView, CameraSettings currentSettings, PreviewConfig previewConfig,
                                  Camera rawCamera) {

    }

    @Override
    public void onPreviewStarted(CameraFrame frame) {

    }

    @Override
    public void onPreviewStopping(CameraFrame frame) {

    }

    @Override
    public void onCameraClosed() {

    }
}
