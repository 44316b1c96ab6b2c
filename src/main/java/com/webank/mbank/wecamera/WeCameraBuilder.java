/*
 * Collects camera options with defaults and turns them into a CameraConfig plus a WeCamera in
 * build(). Most setters ignore null and keep the current value; setFacing instead maps null to
 * FRONT, and setLogger changes the global log delegate at once rather than at build time. build()
 * copies the selectors, a zoom in the range 0 to 1, the parameter listener list and preview
 * options into a new config, then passes that config with the view, facing, scale type, listener,
 * frame listener and image processor to the WeCamera constructor.
 */
package com.webank.mbank.wecamera;

import android.content.Context;
import android.hardware.Camera;

import com.webank.mbank.wecamera.config.CameraConfig;
import com.webank.mbank.wecamera.config.PreviewOptions;
import com.webank.mbank.wecamera.config.Selector;
import com.webank.mbank.wecamera.config.feature.Candidate;
import com.webank.mbank.wecamera.config.feature.CameraFacing;
import com.webank.mbank.wecamera.config.feature.FpsRange;
import com.webank.mbank.wecamera.config.feature.ScaleType;
import com.webank.mbank.wecamera.config.selector.DefaultSelector;
import com.webank.mbank.wecamera.config.selector.FlashModeSelector;
import com.webank.mbank.wecamera.config.selector.FocusModeSelector;
import com.webank.mbank.wecamera.frame.FrameListener;
import com.webank.mbank.wecamera.hardware.CameraFactory;
import com.webank.mbank.wecamera.hardware.v1.CameraFactoryImpl;
import com.webank.mbank.wecamera.log.CameraLog;
import com.webank.mbank.wecamera.preview.ParametersListener;
import com.webank.mbank.wecamera.spi.impl.CameraSpiImpl;
import com.webank.mbank.wecamera.view.CameraPreview;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a WeCamera.
 *
 */
public final class WeCameraBuilder {
    private static final String TAG = "WeCamera";

    private Context mContext;

    // mFacing 默认值为 Facing.BACK
    private CameraFacing mFacing = CameraFacing.BACK;
    /**
     * build passes this factory to WeCamera, whose constructor asks it for the CameraFrame.
     */
    public CameraFactory mCameraFactory = new CameraFactoryImpl();
    private ScaleType mScaleType = ScaleType.CROP_CENTER;
    private CameraPreview mPreviewView;
    private CameraListener mCameraListener;
    public FrameListener mFrameListener = null;
    private CameraSpiImpl mImageProcessor;
    /**
     * Default flash candidates, in order: red-eye, auto, torch, off.
     */
    private Selector<String> mSelectorFlashMode = FlashModeSelector.of(FlashModeSelector.mode(Camera.Parameters.FLASH_MODE_RED_EYE),
            FlashModeSelector.mode(Camera.Parameters.FLASH_MODE_AUTO),
            FlashModeSelector.mode(Camera.Parameters.FLASH_MODE_TORCH),
            FlashModeSelector.mode(Camera.Parameters.FLASH_MODE_OFF));
    /**
     * Default focus candidates, in order: continuous picture, auto, fixed.
     */
    private Selector<String> mSelectorFocusMode = FlashModeSelector.of(FocusModeSelector.mode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE),
            FocusModeSelector.mode(Camera.Parameters.FOCUS_MODE_AUTO),
            FocusModeSelector.mode(Camera.Parameters.FOCUS_MODE_FIXED));
    private Selector<Candidate> mSelectorExposure = new DefaultSelector();
    private Selector<Candidate> mSelectorPreviewSize = new DefaultSelector();
    private Selector<Candidate> mSelectorPictureSize = new DefaultSelector();
    /**
     * Null by default, in which case build leaves the config's fps selector untouched.
     */
    private Selector<FpsRange> mSelectorPreviewFps;
    /**
     * Zero lies within build's accepted range, so by default a zoom of 0 is written to the config.
     */
    private float mZoom = 0;
    // CameraConfigListener 集合，可以添加若干个配置监听
    private List<ParametersListener> mCameraConfigListeners = new ArrayList<>();
    private PreviewOptions previewOptions;

    public WeCameraBuilder(Context context) {
        mContext = context;
    }

    public final WeCamera build() {
        CameraLog.debug(TAG, "wecamera version:v1.0.38");
        CameraConfig cameraConfig = new CameraConfig();
        // These three selectors start as DefaultSelector and nothing in this class assigns null to
        // them, so these checks always pass.
        if (mSelectorExposure != null) {
            cameraConfig.exposureSelector = mSelectorExposure;
        }
        if (mSelectorPreviewSize != null) {
            cameraConfig.previewSizeSelector = mSelectorPreviewSize;
        }
        if (mSelectorPictureSize != null) {
            cameraConfig.pictureSizeSelector = mSelectorPictureSize;
        }
        cameraConfig = cameraConfig.setFlashModes(mSelectorFlashMode)
                .setFocusModes(mSelectorFocusMode);

        if (mSelectorPreviewFps != null) {
            cameraConfig.fpsSelector = mSelectorPreviewFps;
        }
        // Out-of-range values are dropped silently: 1.5 or -0.2 keeps CameraConfig's own zoom,
        // while 0.5 is copied.
        if (mZoom >= 0 && mZoom <= 1) {
            cameraConfig.zoom = mZoom;
        }

        // Assigns the builder's list itself, not a copy, so parameter listeners added after build
        // also appear in this config's list.
        cameraConfig.listeners = mCameraConfigListeners;
        cameraConfig.previewOptions = previewOptions;

        return new WeCamera(mContext, mCameraFactory, mPreviewView, mFacing, cameraConfig,
                mScaleType, mCameraListener, mFrameListener, mImageProcessor);
    }

    /**
     * Add the listener
     *
     * @param listener
     * @return builder
     */
    public final WeCameraBuilder addListener(ParametersListener listener) {
        // Duplicates by equals are ignored, so each parameter listener is kept once.
        if (!mCameraConfigListeners.contains(listener)) {
            mCameraConfigListeners.add(listener);
        }
        return this;
    }

    /**
     * Sets camera view
     *
     * @param cameraView
     * @return builder
     */
    public final WeCameraBuilder setCameraView(CameraPreview cameraView) {
        // Null keeps the previously set view; with no view at all, StartCameraTask starts preview
        // without waiting for a surface.
        if (cameraView != null) {
            this.mPreviewView = cameraView;
        }
        return this;
    }

    /**
     * Sets camera preview scale type
     * 设置Preview的拉伸类型
     *
     * @param scaleType {@link ScaleType}
     * @return builder
     */
    public final WeCameraBuilder setScaleType(ScaleType scaleType) {
        // Null keeps the current type, which is CROP_CENTER unless changed.
        if (scaleType != null) {
            this.mScaleType = scaleType;
        }
        return this;
    }

    /**
     * Sets focus modes.
     * 对焦模式
     *
     * @param focusMode {@link android.hardware.Camera.Parameters#FOCUS_MODE_AUTO} or other.
     * @return builder
     */
    public final WeCameraBuilder setFocusModes(Selector<String> focusMode) {
        // Null keeps the current focus selector, which is the three-mode default unless changed.
        if (focusMode != null) {
            this.mSelectorFocusMode = focusMode;
        }
        return this;
    }

    /**
     * Sets exposure selector.
     * 设置曝光补偿值.
     *
     * @param exposureSelector {@link com.webank.mbank.wecamera.config.feature.Candidate}
     * @return builder
     */
    public final WeCameraBuilder setExposureSelector(Selector<Candidate> exposureSelector) {
        // Null keeps DefaultSelector or the last exposure selector set.
        if (exposureSelector != null) {
            this.mSelectorExposure = exposureSelector;
        }
        return this;
    }

    /**
     * Sets preview fps selector.
     *
     * @param previewFpsSelector {@link com.webank.mbank.wecamera.config.feature.FpsRange}
     * @return builder
     */
    public final WeCameraBuilder setPreviewFpsSelector(Selector<FpsRange> previewFpsSelector) {
        // Null leaves the fps selector unset or unchanged.
        if (previewFpsSelector != null) {
            this.mSelectorPreviewFps = previewFpsSelector;
        }
        return this;
    }

    /**
     * Sets facing
     *
     * @param facing {@link Facing}
     * @return builder
     */
    public final WeCameraBuilder setFacing(CameraFacing facing) {
        // Unlike the field default of BACK, null here selects FRONT.
        mFacing = facing != null ? facing : CameraFacing.FRONT; // 传入 null 时使用 Facing.FRONT
        return this;
    }

    /**
     * Sets the log delegate.
     *
     * @param logDelegate Log implementation
     * @return builder
     */
    public final WeCameraBuilder setLogger(CameraLog.LogDelegate logDelegate) {
        if (logDelegate != null) {
            // Sets a static delegate, so it affects logging for every camera, not only the one
            // this builder produces.
            CameraLog.setLogDelegate(logDelegate);
        }
        return this;
    }

}
