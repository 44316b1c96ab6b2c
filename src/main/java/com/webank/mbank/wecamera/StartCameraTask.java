/*
 * Runs on the camera executor to open the device and bring preview up step by step. It records the
 * opened camera on the WeCamera, derives settings and display rotation, fires onCameraOpened,
 * wires frame listeners into a fresh previewer, and starts preview only if there is no view or the
 * view reports itself available. A failed open reports an error and leaves every WeCamera field
 * untouched.
 */
package com.webank.mbank.wecamera;

import android.content.Context;
import android.view.Surface;
import android.view.WindowManager;

import com.webank.mbank.wecamera.config.CameraSettings;
import com.webank.mbank.wecamera.config.PreviewOptions;
import com.webank.mbank.wecamera.error.CameraErrors;
import com.webank.mbank.wecamera.error.ErrorReporter;
import com.webank.mbank.wecamera.frame.PreviewConfig;
import com.webank.mbank.wecamera.frame.Previewer;
import com.webank.mbank.wecamera.hardware.Camera;
import com.webank.mbank.wecamera.d.CameraFrame;
import com.webank.mbank.wecamera.log.CameraLog;
import com.webank.mbank.wecamera.view.CameraPreview;

final class StartCameraTask implements Runnable {
    final WeCamera weCamera;

    StartCameraTask(WeCamera weCamera) {
        this.weCamera = weCamera;
    }

    @Override
    public final void run() {
        CameraLog.debug("WeCamera", "execute start camera task.");
        // 1. 打开相机
        Camera camera = weCamera.cameraDevice.openCamera(weCamera.facing);
        // On failure nothing else runs and cameraOpened is not set, so a later StopCameraTask
        // returns early.
        if (camera == null) {
            ErrorReporter.report(CameraErrors.create(1, "get camera failed.", null));
        } else {
            weCamera.camera = camera;
            weCamera.cameraOpened = true;

            // 2. 配置 CameraSettings.
            CameraSettings settings = weCamera.cameraDevice.createSettings(weCamera.config);

            // 3. 计算相机预览图片的旋转角度
            PreviewOptions options = weCamera.config.previewOptions;
            WindowManager windowManager = (WindowManager) (weCamera.mContext.getSystemService(Context.WINDOW_SERVICE));
            int degrees = 0;
            // Maps the display rotation constant to degrees, e.g. ROTATION_90 gives 90; any other
            // value leaves degrees at 0.
            switch (windowManager.getDefaultDisplay().getOrientation()) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
            }
            CameraFrame frame = weCamera.cameraDevice;
            frame.setOrientation(options, degrees);

            PreviewConfig previewConfig = frame.getPreviewConfig();
            // Stored before onCameraOpened so listeners already see the preview config in the
            // settings they receive.
            settings.previewConfig = previewConfig;

            // 4. 执行 onCameraOpened 回调
            weCamera.listenerDispatcher.onCameraOpened(frame, camera, settings);

            // 设置预览 View 的拉伸类型
            CameraPreview cameraView = weCamera.cameraView;
            if (cameraView != null) {
                cameraView.setScaleType(weCamera.scaleType);
            }

            // 5. 配置预览回调
            Previewer  previewer = frame.createPreviewer();
            // A new previewer is created on each start and replaces the one stored by any earlier
            // start.
            weCamera.previewCallbackController = previewer;
            // Callbacks are started only when at least one frame listener exists;
            // previewCallbackRunning lets StopPreviewCallbackTask know there is something to stop.
            if (weCamera.previewCallbacks.size() > 0) {
                for (int i = 0; i < weCamera.previewCallbacks.size(); i++) {
                    weCamera.previewCallbackController.setFrameListener(weCamera.previewCallbacks.get(i));
                }
                weCamera.previewCallbackController.start();
                weCamera.previewCallbackRunning = true;
            }

            // 6. 预览View状态检测
            if (cameraView == null || cameraView.isAvailable(frame)) {
                // 6.1 执行 onSurfaceAttached 回调
                weCamera.listenerDispatcher.onSurfaceAttached(cameraView, settings, previewConfig, weCamera.camera);
                // 6.2 开始预览
                frame.startPreview();
                // 6.3 执行 onPreviewStarted 回调
                weCamera.listenerDispatcher.onPreviewStarted(frame);
            } else {
                // Without an available view, preview is not started here, and neither
                // onSurfaceAttached nor onPreviewStarted is sent from this task.
                CameraLog.info("WeCamera", "attachCameraView result=" + false);
            }
        }
    }
}
