/*
 * Reacts to camera lifecycle events and copies what the opened camera reports into the fragment.
 * On open it records the preview size, camera id, facing and sensor orientation. It hands the
 * parameters and display orientation to the fragment and publishes them in the shared
 * CameraOrientationHolder singleton. It also picks the rotation string for BaseParams and posts a
 * PreviewStartTask to the UI thread. When the preview starts it sends a success camera result;
 * closing is only logged.
 */
package com.webank.facelight.ui.verify;

import android.hardware.Camera;

import com.webank.facelight.orientation.CameraOrientation.CameraOrientationHolder;
import com.webank.facelight.params.BaseParams;
import com.webank.normal.log.WeLogger;
import com.webank.normal.thread.ThreadUtils;
import com.webank.record.VideoRecorder;

final class CameraStateCallback extends com.webank.mbank.wecamera.CameraListenerAdapter {

    final FaceLiveFragment fragment;

    CameraStateCallback(FaceLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCameraOpened(com.webank.mbank.wecamera.d.CameraFrame device, com.webank.mbank.wecamera.hardware.Camera camera, com.webank.mbank.wecamera.config.CameraSettings cameraConfig) {
        super.onCameraOpened(device, camera, cameraConfig);
        WeLogger.d(FaceLiveFragment.TAG, "cameraOpened ,previewSize=" + cameraConfig.getPreviewSize().toString());
        this.fragment.previewWidth = cameraConfig.getPreviewSize().width;
        this.fragment.previewHeight = cameraConfig.getPreviewSize().height;
        // The detect manager receives only the preview width; the height stays on the fragment.
        this.fragment.detectManager.previewWidth = this.fragment.previewWidth;
        // The cast expects the V1 connector implementation; any other Camera implementation throws
        // ClassCastException here.
        com.webank.mbank.wecamera.connector.preview.V1ConnectorInfo cameraHolder = (com.webank.mbank.wecamera.connector.preview.V1ConnectorInfo) camera;
        this.fragment.cameraId = cameraHolder.cameraId;
        this.fragment.handleCameraParameters(cameraHolder.camera.getParameters());
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // Facing and orientation are read from android.hardware.Camera for the id stored just
        // above, so cameraId must be set before this call.
        Camera.getCameraInfo(this.fragment.cameraId, cameraInfo);
        this.fragment.cameraFacing = cameraInfo.facing;
        this.fragment.cameraOrientation = cameraInfo.orientation;
        WeLogger.d(FaceLiveFragment.TAG, "cameraInfo.orientation =" + cameraInfo.orientation);
        this.fragment.setDisplayOrientation(((com.webank.mbank.wecamera.connector.preview.V1ConnectorInfo) camera).camera, this.fragment.cameraOrientation);
        CameraOrientationHolder.getInstance().cameraState = 1;
        CameraOrientationHolder.getInstance().cameraFacing = this.fragment.cameraFacing;
        CameraOrientationHolder.getInstance().cameraOrientation = this.fragment.cameraOrientation;
        int tag = CameraOrientationHolder.getInstance().getTag();
        WeLogger.d(FaceLiveFragment.TAG, "cameraOpened ,tag=" + tag);
        this.fragment.faceDetector.tag = tag;
        // Tag 7 selects rotation "90"; every other tag, for example 0 or 3, selects "270".
        if (tag == 7) {
            WeLogger.d(FaceLiveFragment.TAG, "ROTATE 90");
            BaseParams.rotation = "90";
        } else {
            WeLogger.d(FaceLiveFragment.TAG, "ROTATE 270");
            BaseParams.rotation = "270";
        }
        FaceLiveFragment fragmentRef = this.fragment;

        WeLogger.e(FaceLiveFragment.TAG, "FaceLiveFragmentNew  setPreviewSize" + Thread.currentThread().getName());
        // The log above records which thread runs this callback; starting the preview is posted to
        // the UI thread instead of being run here.
        ThreadUtils.runOnUiThread(
                new PreviewStartTask(
                        fragmentRef
                )
        );
        // videoPath is taken only when recording is enabled; otherwise it keeps whatever value it
        // had.
        if (CameraOrientationHolder.getInstance().recordEnabled) {
            this.fragment.videoPath = VideoRecorder.getInstance().videoPath;
        }
    }

    @Override
    public final void onPreviewStarted(com.webank.mbank.wecamera.d.CameraFrame device) {
        super.onPreviewStarted(device);
        // Code 0 with "success" marks the shared camera result as successful before sendResult
        // passes it on.
        this.fragment.cameraResult.code = 0;
        this.fragment.cameraResult.message = "success";
        this.fragment.sendResult(this.fragment.cameraResult);
    }

    @Override
    public final void onCameraClosed() {
        super.onCameraClosed();
        WeLogger.d(FaceLiveFragment.TAG, "camera closed!");
    }
}
