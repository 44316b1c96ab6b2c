// Stand-in for the OCR SDK's camera holder (class not in the tree): the capture screen's opened camera, its state, frame detector and configuration, and the error report to the screen.
package com.webank.mbank.ocr.capture;

import android.content.Context;
import android.hardware.Camera;

import com.webank.mbank.ocr.OcrConfig;
import com.webank.mbank.ocr.ui.CaptureActivity;

import java.lang.ref.WeakReference;

public final class CameraManager2 {
    public static final String TAG = "CameraManager2";

    public interface CameraCallback {
        void onCameraError(CameraError error);
    }

    /** code -11: the camera could not be opened or set up (no camera, no permission, busy). */
    public static final class CameraError {
        public final int code;
        public final String message;

        CameraError(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    public final Context context;
    public final OcrConfig configManager = OcrConfig.getInstance();
    public final PreviewDetector previewCallback;
    public Camera camera;
    public Camera.CameraInfo cameraInfo;
    public boolean previewing;
    private final CameraCallback callback;

    public CameraManager2(WeakReference<CaptureActivity> activity, CameraCallback callback, boolean isBankCard) {
        this.context = activity.get();
        this.callback = callback;
        this.previewCallback = new PreviewDetector(activity, isBankCard);
    }

    public void reportError(String message) {
        callback.onCameraError(new CameraError(-11, message));
    }
}
