/*
 * Reacts to the camera lifecycle for the action check. When the camera opens, it copies preview
 * size, camera id, facing and orientation into the ActionFragment and its detect manager. It
 * publishes facing and orientation to the shared CameraOrientationHolder singleton, derives the
 * rotation string from the holder's tag, and posts a preview update to the UI thread. When preview
 * starts, it reports success through the fragment's camera result; closing is only logged.
 */
package com.webank.facelight.ui.verify;

import android.hardware.Camera;

import com.webank.facelight.params.BaseParams;
import com.webank.facelight.orientation.CameraOrientation.CameraOrientationHolder;
import com.webank.mbank.wecamera.CameraListenerAdapter;
import com.webank.mbank.wecamera.config.CameraSettings;
import com.webank.mbank.wecamera.d.CameraFrame;
import com.webank.mbank.wecamera.connector.preview.V1ConnectorInfo;
import com.webank.normal.thread.ThreadUtils;
import com.webank.normal.log.WeLogger;
import com.webank.record.VideoRecorder;

final class CameraOpenCallback extends CameraListenerAdapter {
    final ActionFragment fragment;

    @Override
    public final void onCameraOpened(final CameraFrame cameraFrame, final com.webank.mbank.wecamera.hardware.Camera session, final CameraSettings config) {
        super.onCameraOpened(cameraFrame, session, config);
        WeLogger.d("FaceRecordFragment", "cameraOpened ,previewSize=" + config.getPreviewSize().toString());
        fragment.previewWidth = config.getPreviewSize().width;
        fragment.previewHeight = config.getPreviewSize().height;
        // previewWidth is copied into detectManager as well, so detection works with the same
        // width the fragment holds.
        fragment.detectManager.previewWidth = fragment.previewWidth;
        // The session is cast to V1ConnectorInfo, so this callback expects the
        // android.hardware.Camera connector. Both the camera id and the Camera object used for
        // display orientation come from it.
        fragment.cameraId = ((V1ConnectorInfo) session).cameraId;
        final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(fragment.cameraId, cameraInfo);
        fragment.cameraFacing = cameraInfo.facing;
        fragment.cameraOrientation = cameraInfo.orientation;
        WeLogger.d("FaceRecordFragment", "cameraInfo.orientation =" + cameraInfo.orientation);
        fragment.setDisplayOrientation(((V1ConnectorInfo) session).camera, fragment.cameraOrientation);
        // cameraState, facing and orientation are all written to the holder before getTag is read
        // below.
        CameraOrientationHolder.getInstance().cameraState = 1;
        CameraOrientationHolder.getInstance().cameraFacing = fragment.cameraFacing;
        CameraOrientationHolder.getInstance().cameraOrientation = fragment.cameraOrientation;
        final int tag = CameraOrientationHolder.getInstance().getTag();
        WeLogger.d("FaceRecordFragment", "cameraOpened ,tag=" + tag);
        // Tag 7 sets BaseParams.rotation to "90"; any other tag sets "270".
        if (tag == 7) {
            WeLogger.d("FaceRecordFragment", "ROTATE 90");
            BaseParams.rotation = "90";
        } else {
            WeLogger.d("FaceRecordFragment", "ROTATE 270");
            BaseParams.rotation = "270";
        }
        final ActionFragment fragment = this.fragment;
        WeLogger.e("FaceRecordFragment", "FaceLiveFragmentNew  setPreviewSize" + Thread.currentThread().getName());
        ThreadUtils.runOnUiThread(new PreviewUpdater(fragment));
        // The video path is copied only when recording is enabled; otherwise videoPath keeps
        // whatever value it held before.
        if (CameraOrientationHolder.getInstance().recordEnabled) {
            this.fragment.videoPath = VideoRecorder.getInstance().videoPath;
        }
    }

    @Override
    public final void onPreviewStarted(final CameraFrame cameraFrame) {
        super.onPreviewStarted(cameraFrame);
        // The fragment's own cameraResult object is reused and filled with code 0 before it is
        // sent.
        fragment.cameraResult.code = 0;
        fragment.cameraResult.message = "success";
        fragment.sendResult(fragment.cameraResult);
    }

    CameraOpenCallback(final ActionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCameraClosed() {
        super.onCameraClosed();
        WeLogger.d("FaceRecordFragment", "camera closed!");
    }
}
