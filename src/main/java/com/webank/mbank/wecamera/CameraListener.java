package com.webank.mbank.wecamera;

import com.webank.mbank.wecamera.config.CameraSettings;
import com.webank.mbank.wecamera.frame.PreviewConfig;
import com.webank.mbank.wecamera.hardware.Camera;
import com.webank.mbank.wecamera.d.CameraFrame;
import com.webank.mbank.wecamera.view.CameraPreview;

/**
 * Camera status callback.
 */
public interface CameraListener {

    /**
     * When Camera Device has successful opened, this callback will be invoked, such as setting camera parameters.
     *
     * @param device camera device.
     * @param rawCamera native camera instance.
     * @param currentSettings current camera settings.
     */
    void onCameraOpened(CameraFrame device, Camera rawCamera, CameraSettings currentSettings);

    /**
     * Notify that the camera's parameters have updated.
     *
     * @param previewConfig preview parameters.
     * @param rawCamera native camera instance.
     * @param currentSettings current camera settings.
     */
    void onPreviewConfigured(PreviewConfig previewConfig, Camera rawCamera, CameraSettings currentSettings);

    /**
     * Notify that the camera preview has attached to a surface.
     *
     * @param cameraPreview the surface.
     * @param currentSettings current camera settings.
     * @param previewConfig preview parameter.
     * @param rawCamera native camera instance.
     */
    void onSurfaceAttached(CameraPreview cameraPreview, CameraSettings currentSettings, PreviewConfig previewConfig,
                Camera rawCamera);

    /**
     * Before this operation, camera preview has started.
     *
     * @param frame camera device
     */
    void onPreviewStarted(CameraFrame frame);

    /**
     * WeCamera will close camera device.
     *
     * @param frame camera device
     */
    void onPreviewStopping(CameraFrame frame);

    /**
     * Camera has closed, release resources here.
     */
    void onCameraClosed();
}
