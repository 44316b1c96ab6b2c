// Stand-in for the WeCamera library's camera device over android.hardware.Camera (API 1): open, configure, orient, preview and close.
package com.webank.mbank.wecamera.d;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

import com.webank.mbank.wecamera.config.CameraConfig;
import com.webank.mbank.wecamera.config.CameraFeatures;
import com.webank.mbank.wecamera.config.CameraParams;
import com.webank.mbank.wecamera.config.CameraSettings;
import com.webank.mbank.wecamera.config.ConfigSelector;
import com.webank.mbank.wecamera.config.PreviewOptions;
import com.webank.mbank.wecamera.config.Selector;
import com.webank.mbank.wecamera.config.feature.CameraFacing;
import com.webank.mbank.wecamera.config.feature.Candidate;
import com.webank.mbank.wecamera.config.feature.FpsRange;
import com.webank.mbank.wecamera.config.params.Size;
import com.webank.mbank.wecamera.connector.Connector;
import com.webank.mbank.wecamera.connector.preview.V1Connector;
import com.webank.mbank.wecamera.connector.preview.V1ConnectorInfo;
import com.webank.mbank.wecamera.error.CameraErrors;
import com.webank.mbank.wecamera.error.ErrorReporter;
import com.webank.mbank.wecamera.frame.PreviewConfig;
import com.webank.mbank.wecamera.frame.Previewer;
import com.webank.mbank.wecamera.hardware.Camera;
import com.webank.mbank.wecamera.log.CameraLog;
import com.webank.mbank.wecamera.orientation.DisplayRotation;
import com.webank.mbank.wecamera.preview.CameraPreview;
import com.webank.mbank.wecamera.preview.ParametersListener;

import java.io.IOException;
import java.util.List;

public final class CameraFrame implements Connector<V1ConnectorInfo> {
    private static final String TAG = "CameraFrame";
    private final V1Connector connector = new V1Connector();
    private V1ConnectorInfo info;
    private CameraFacing facing;
    private CameraFeatures features;
    private final PreviewConfig previewConfig = new PreviewConfig();

    /** Opens the first camera with the given facing (the first camera at all when none has it); null when none opens. */
    public Camera openCamera(CameraFacing facing) {
        open(facing, -1);
        return info;
    }

    @Override
    public void open(CameraFacing cameraFacing, int cameraPosition) {
        facing = cameraFacing;
        int count = android.hardware.Camera.getNumberOfCameras();
        if (count <= 0) {
            CameraLog.warn(TAG, "no camera");
            info = null;
            return;
        }
        int wanted = cameraFacing.front ? android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT
                : android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        int id = cameraPosition >= 0 && cameraPosition < count ? cameraPosition : -1;
        android.hardware.Camera.CameraInfo cameraInfo = new android.hardware.Camera.CameraInfo();
        for (int i = 0; id < 0 && i < count; i++) {
            android.hardware.Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == wanted) {
                id = i;
            }
        }
        if (id < 0) {
            id = 0;
        }
        android.hardware.Camera.getCameraInfo(id, cameraInfo);
        facing = cameraInfo.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT ? CameraFacing.FRONT : CameraFacing.BACK;
        try {
            info = connector.open(cameraInfo, id);
            features = new CameraFeatures(info.camera.getParameters());
        } catch (RuntimeException e) {
            CameraLog.error(TAG, e, "open camera " + id + " failed");
            info = null;
        }
    }

    /** Chooses the values the selectors ask for among those the camera supports, applies them and reads back what is in force. */
    public CameraSettings createSettings(CameraConfig config) {
        android.hardware.Camera camera = info.camera;
        android.hardware.Camera.Parameters parameters = camera.getParameters();
        String flashMode = pick(config.flashModes, features.flashModes);
        if (flashMode != null) {
            parameters.setFlashMode(flashMode);
        }
        String focusMode = pick(config.focusModes, features.focusModes);
        if (focusMode != null) {
            parameters.setFocusMode(focusMode);
        }
        Candidate previewSize = pick(config.previewSizeSelector, features.previewSizes);
        if (previewSize instanceof Size) {
            parameters.setPreviewSize(((Size) previewSize).width, ((Size) previewSize).height);
        }
        Candidate pictureSize = pick(config.pictureSizeSelector, features.pictureSizes);
        if (pictureSize instanceof Size) {
            parameters.setPictureSize(((Size) pictureSize).width, ((Size) pictureSize).height);
        }
        FpsRange fps = pick(config.fpsSelector, features.fpsRanges);
        if (fps != null) {
            parameters.setPreviewFpsRange(fps.min, fps.max);
        }
        if (config.zoom >= 0 && config.zoom <= 1 && parameters.isZoomSupported()) {
            parameters.setZoom(Math.round(config.zoom * parameters.getMaxZoom()));
        }
        if (config.listeners != null) {
            for (ParametersListener listener : config.listeners) {
                listener.onParametersChanged(parameters);
            }
        }
        try {
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            ErrorReporter.report(CameraErrors.create(21, "set camera parameters failed.", e));
        }
        android.hardware.Camera.Parameters inForce = camera.getParameters();
        android.hardware.Camera.Size size = inForce.getPreviewSize();
        Size preview = new Size(size.width, size.height);
        config.configValues.put(CameraConfig.ConfigKey.PREVIEW_SIZE, preview);
        if (inForce.getFlashMode() != null) {
            config.configValues.put(CameraConfig.ConfigKey.FLASH_MODE, inForce.getFlashMode());
        }
        if (inForce.getFocusMode() != null) {
            config.configValues.put(CameraConfig.ConfigKey.FOCUS_MODE, inForce.getFocusMode());
        }
        previewConfig.previewWidth = preview.width;
        previewConfig.previewHeight = preview.height;
        previewConfig.cameraInfo = preview;
        previewConfig.previewSize = facing;
        return new CameraSettings(config);
    }

    private <T> T pick(Selector<T> selector, List<T> supported) {
        return selector == null ? null : selector.select(supported, info);
    }

    @Override
    public CameraConfig configure(ConfigSelector selector) {
        CameraConfig config = selector.select(features);
        createSettings(config);
        return config;
    }

    @Override
    public V1ConnectorInfo prepare(CameraParams params) {
        info.camera.setParameters(params.parameters);
        return info;
    }

    /** Turns the preview for the screen rotation (in degrees), or to the options' fixed orientation. */
    public void setOrientation(PreviewOptions options, int screenDegrees) {
        android.hardware.Camera.CameraInfo cameraInfo = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(info.cameraId, cameraInfo);
        int rotation = options != null && options.displayOrientation >= 0 ? options.displayOrientation
                : DisplayRotation.computeRotation(facing, screenDegrees, cameraInfo.orientation);
        info.camera.setDisplayOrientation(rotation);
        previewConfig.screenOrientation = screenDegrees;
        previewConfig.rotation = rotation;
    }

    @Override
    public PreviewConfig getPreviewConfig() {
        return previewConfig;
    }

    public Previewer createPreviewer() {
        return getPreviewer();
    }

    @Override
    public Previewer getPreviewer() {
        return new CameraPreview(info.camera, previewConfig);
    }

    @Override
    public void setPreviewDisplay(Object surface) {
        try {
            if (surface instanceof SurfaceHolder) {
                info.camera.setPreviewDisplay((SurfaceHolder) surface);
            } else if (surface instanceof SurfaceTexture) {
                info.camera.setPreviewTexture((SurfaceTexture) surface);
            }
        } catch (IOException e) {
            ErrorReporter.report(CameraErrors.create(3, "set preview display failed.", e));
        }
    }

    @Override
    public void setZoom(float ratio) {
        android.hardware.Camera.Parameters parameters = info.camera.getParameters();
        if (parameters.isZoomSupported() && ratio >= 0 && ratio <= 1) {
            parameters.setZoom(Math.round(ratio * parameters.getMaxZoom()));
            info.camera.setParameters(parameters);
        }
    }

    @Override
    public void startPreview() {
        info.camera.startPreview();
    }

    @Override
    public void stopPreview() {
        if (info != null && info.camera != null) {
            info.camera.stopPreview();
        }
    }

    @Override
    public void close() {
        connector.close();
        info = null;
    }
}
