// Stand-in for the OCR SDK's entry point and shared state (not in the tree): takes the caller's order and screen settings, logs in through the SDK's own chain (PhoneChecker -> SsoLoginCallback -> LoginCallback), opens the capture screen, tunes the camera and holds the results for the caller.
package com.webank.mbank.ocr;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.webank.mbank.http.Http;
import com.webank.mbank.http.HttpLoggingInterceptor;
import com.webank.mbank.ocr.callback.StepListener;
import com.webank.mbank.ocr.net.BaseOcrParams;
import com.webank.mbank.ocr.net.DriverLicenseResult;
import com.webank.mbank.ocr.net.EXBankCardResult;
import com.webank.mbank.ocr.net.EXIDCardResult;
import com.webank.mbank.ocr.net.VehicleLicenseResultOriginal;
import com.webank.mbank.ocr.net.VehicleLicenseResultTranscript;
import com.webank.mbank.ocr.phonecheck.PhoneChecker;
import com.webank.mbank.ocr.ui.CaptureActivity;
import com.webank.mbank.ocr.ui.VehicleLicenseActivity;

import java.io.Serializable;
import java.util.List;

public final class OcrConfig {

    public enum OcrSdkType {
        WBOCRSDKTypeNormal, WBOCRSDKTypeFrontSide, WBOCRSDKTypeBackSide, WBOCRSDKTypeBankSide, WBOCRSDKTypeDriverLicenseSide,
        WBOCRSDKTypeVehicleLicenseNormal, WBOCRSDKTypeVehicleLicenseFrontSide, WBOCRSDKTypeVehicleLicenseBackSide
    }

    /** Outcome of the phone-list check; either way the login goes on. */
    public interface ResultListener {
        void onSuccess();

        void onFail();
    }

    /** The caller's end of a recognition: "0" recognised, anything else an error code. */
    public interface OcrCallback {
        void onFinish(String code, String msg);
    }

    public interface LoginListener {
        void onLoginSuccess();

        void onLoginFailed(String code, String msg);
    }

    /** The caller's order; sign is the one its server got for appId, userId, nonce and version. */
    public static final class InputData implements Serializable {
        public final String orderNo;
        public final String appId;
        public final String version;
        public final String nonce;
        public final String userId;
        public final String sign;

        public InputData(String orderNo, String appId, String version, String nonce, String userId, String sign) {
            this.orderNo = orderNo;
            this.appId = appId;
            this.version = version;
            this.nonce = nonce;
            this.userId = userId;
            this.sign = sign;
        }
    }

    private static final OcrConfig instance = new OcrConfig();

    public OcrSdkType sdkType = OcrSdkType.WBOCRSDKTypeNormal;
    public boolean isIdCard;
    public boolean isVehicleLicense;
    public OcrCallback resultListener;
    public String errorCode;
    public String errorMsg;
    public boolean detectSuccess;

    public EXIDCardResult idCardResult = new EXIDCardResult();
    public EXBankCardResult bankCardResult = new EXBankCardResult();
    public DriverLicenseResult driverLicenseResult = new DriverLicenseResult();
    public VehicleLicenseResultOriginal vehicleLicenseResultOriginal = new VehicleLicenseResultOriginal();
    public VehicleLicenseResultTranscript vehicleLicenseResultTranscript = new VehicleLicenseResultTranscript();

    public String titleText;
    public int titleBarColor;
    public String waterMaskText;
    public String recognizeMode;
    /** ms the capture screen waits for a recognition */
    public long timeLimit = 20000;

    // detection tuning; the phone-list config may change them
    public float idCardBlur = 0.55f;
    public float bankCardBlur = 0.55f;
    public float sizePercent = 0.6f;
    public int frameCount = 5;
    public int frameLimit = 50;
    public boolean autoFocus;

    // camera
    public boolean continuousFocusMode;
    public Point cameraResolution;
    public int previewWidth;
    public int previewHeight;
    public int displayOrientation;
    public int orientation;
    public Rect previewScreenRect;

    private OcrConfig() {
    }

    public static OcrConfig getInstance() {
        return instance;
    }

    /**
     * Checks the caller's input, sets up the SDK's HTTP client, then runs the phone-list check,
     * whose outcome starts the login; the login's outcome reaches the listener on the main thread.
     */
    public void login(Context context, Bundle data, final LoginListener listener) {
        InputData input = data == null ? null : (InputData) data.getSerializable("inputData");
        if (input == null || TextUtils.isEmpty(input.orderNo) || TextUtils.isEmpty(input.appId) || TextUtils.isEmpty(input.version)
                || TextUtils.isEmpty(input.nonce) || TextUtils.isEmpty(input.userId) || TextUtils.isEmpty(input.sign)) {
            listener.onLoginFailed("-20000", "传入参数为空");
            return;
        }
        BaseOcrParams.orderNo = input.orderNo;
        BaseOcrParams.appId = input.appId;
        BaseOcrParams.version = input.version;
        BaseOcrParams.sdkChannel = input.nonce;
        BaseOcrParams.userId = input.userId;
        BaseOcrParams.sign = input.sign;
        BaseOcrParams.ocrId = null;
        titleText = data.getString("title_bar_content");
        String barColor = data.getString("title_bar_color");
        titleBarColor = TextUtils.isEmpty(barColor) ? 0 : Color.parseColor(barColor);
        waterMaskText = data.getString("water_mask_text");
        timeLimit = data.getLong("scan_time", timeLimit);
        recognizeMode = data.getString("ocr_flag");

        OcrDetector detector = OcrDetector.getInstance();
        // the steady frames are saved here before upload (createImageFile joins the name to it)
        detector.imageDir = context.getFilesDir().getAbsolutePath() + "/ocr/";
        Http.getClientConfig().setBaseUrl(System.getProperty("webank.ocr.url", "https://ida.example/"))
                .setTimeouts(15, 15, 15)
                .setLogging(HttpLoggingInterceptor.LogLevel.BODY, false, new WeHttpLogger(detector))
                .enableCookies();
        detector.errorListener = new StepListener() {
            @Override
            public void onSuccess() {
                listener.onLoginSuccess();
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                listener.onLoginFailed(errorCode, errorMsg);
            }
        };
        new PhoneChecker(Build.MODEL, Build.VERSION.RELEASE, new SsoLoginCallback(detector));
    }

    /**
     * Opens the screen for the given type with fresh results: the vehicle licence edit screen for
     * the two-sided vehicle mode, the capture screen (front side first) for every other type.
     */
    public void startActivityForOcr(Context context, OcrCallback callback, OcrSdkType type) {
        resultListener = callback;
        sdkType = type;
        isIdCard = type == OcrSdkType.WBOCRSDKTypeNormal || type == OcrSdkType.WBOCRSDKTypeFrontSide
                || type == OcrSdkType.WBOCRSDKTypeBackSide;
        isVehicleLicense = type == OcrSdkType.WBOCRSDKTypeVehicleLicenseNormal
                || type == OcrSdkType.WBOCRSDKTypeVehicleLicenseFrontSide || type == OcrSdkType.WBOCRSDKTypeVehicleLicenseBackSide;
        idCardResult = new EXIDCardResult();
        bankCardResult = new EXBankCardResult();
        driverLicenseResult = new DriverLicenseResult();
        vehicleLicenseResultOriginal = new VehicleLicenseResultOriginal();
        vehicleLicenseResultTranscript = new VehicleLicenseResultTranscript();
        detectSuccess = false;
        BaseOcrParams.ocrId = null;
        Intent intent;
        if (type == OcrSdkType.WBOCRSDKTypeVehicleLicenseNormal) {
            intent = new Intent(context, VehicleLicenseActivity.class);
        } else {
            intent = new Intent(context, CaptureActivity.class);
            intent.putExtra("ShouldFront", type != OcrSdkType.WBOCRSDKTypeBackSide && type != OcrSdkType.WBOCRSDKTypeVehicleLicenseBackSide);
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Preview in NV21 at the largest supported size up to 1920x1080, continuous focus where the
     * camera has it; the chosen size is kept as the frame size the detectors work on.
     */
    public void setDesiredCameraParameters(Camera.Parameters parameters, Camera camera) {
        Camera.Size best = parameters.getPreviewSize();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                if (size.width * size.height <= 1920 * 1080
                        && (best == null || best.width * best.height > 1920 * 1080 || size.width * size.height > best.width * best.height)) {
                    best = size;
                }
            }
        }
        parameters.setPreviewSize(best.width, best.height);
        parameters.setPreviewFormat(ImageFormat.NV21);
        List<String> focusModes = parameters.getSupportedFocusModes();
        continuousFocusMode = focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        if (continuousFocusMode) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(parameters);
        Camera.Size chosen = camera.getParameters().getPreviewSize();
        cameraResolution = new Point(chosen.width, chosen.height);
        previewWidth = chosen.width;
        previewHeight = chosen.height;
        orientation = displayOrientation;
    }
}
