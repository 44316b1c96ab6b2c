package com.webank.facelight.ui.verify;

import android.hardware.Camera;

import com.webank.facelight.config.FaceConfig;
import com.webank.facelight.params.BaseParams;
import com.webank.normal.log.WeLogger;
import com.webank.normal.thread.ThreadUtils;
import com.webank.record.VideoRecorder;

/**
 * Camera lifecycle callbacks: on open, copies preview size, id, facing and orientation into the
 * fragment and shared config, then starts preview on the UI thread.
 */
final class CameraStateCallback extends com.webank.mbank.wecamera.a_2 {

    final FaceLiveFragment fragment;

    CameraStateCallback(FaceLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a(com.webank.mbank.wecamera.d.a_2 device, com.webank.mbank.wecamera.d.c camera, com.webank.mbank.wecamera.a.a_2 cameraConfig) {
        super.a(device, camera, cameraConfig);
        WeLogger.d(FaceLiveFragment.TAG, "cameraOpened ,previewSize=" + cameraConfig.oG().toString());
        this.fragment.previewWidth = cameraConfig.oG().width;
        this.fragment.previewHeight = cameraConfig.oG().height;
        this.fragment.cameraSize.width = this.fragment.previewWidth;
        com.webank.mbank.wecamera.d.a.a_2 cameraHolder = (com.webank.mbank.wecamera.d.a.a_2) camera;
        // cameraId must be set here, before getCameraInfo below reads it.
        this.fragment.cameraId = cameraHolder.aJs;
        this.fragment.handleCameraParameters(cameraHolder.aJr.getParameters());
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(this.fragment.cameraId, cameraInfo);
        this.fragment.cameraFacing = cameraInfo.facing;
        this.fragment.cameraOrientation = cameraInfo.orientation;
        WeLogger.d(FaceLiveFragment.TAG, "cameraInfo.orientation =" + cameraInfo.orientation);
        this.fragment.setDisplayOrientation(((com.webank.mbank.wecamera.d.a.a_2) camera).aJr, this.fragment.cameraOrientation);
        // The holder fields are set before getTag() is read just below.
        FaceConfig.CameraOrientationHolder.getInstance().cameraState = 1;
        FaceConfig.CameraOrientationHolder.getInstance().cameraFacing = this.fragment.cameraFacing;
        FaceConfig.CameraOrientationHolder.getInstance().cameraOrientation = this.fragment.cameraOrientation;
        int tag = FaceConfig.CameraOrientationHolder.getInstance().getTag();
        WeLogger.d(FaceLiveFragment.TAG, "cameraOpened ,tag=" + tag);
        this.fragment.faceDetector.rotateTag = tag;
        // Tag 7 selects rotation "90"; every other tag, including unexpected ones, selects "270".
        if (tag == 7) {
            WeLogger.d(FaceLiveFragment.TAG, "ROTATE 90");
            BaseParams.rotation = "90";
        } else {
            WeLogger.d(FaceLiveFragment.TAG, "ROTATE 270");
            BaseParams.rotation = "270";
        }
        FaceLiveFragment fragmentRef = this.fragment;

        WeLogger.e(FaceLiveFragment.TAG, "FaceLiveFragmentNew  setPreviewSize" + Thread.currentThread().getName());
        // Preview start is posted to the UI thread rather than run inside this callback.
        ThreadUtils.runOnUiThread(
                new PreviewStartTask(
                        fragmentRef
                )
        );
        // videoPath is copied only when recording is on; otherwise it keeps its earlier value.
        if (FaceConfig.CameraOrientationHolder.getInstance().recordVideo) {
            this.fragment.videoPath = VideoRecorder.getInstance().videoPath;
        }
    }

    @Override
    public final void a(com.webank.mbank.wecamera.d.a_2 device) {
        super.a(device);
        // Success is reported as code 0 with message "success" once this device callback fires.
        this.fragment.cameraResult.code = 0;
        this.fragment.cameraResult.message = "success";
        this.fragment.sendResult(this.fragment.cameraResult);
    }

    @Override
    public final void mO() {
        super.mO();
        WeLogger.d(FaceLiveFragment.TAG, "camera closed!");
    }
}
