/*
 * Applies scan settings to a legacy Camera in one pass and writes the parameters back at the end.
 * The first group is torch, exposure and focus, plus optional invert, scene and metering options,
 * all read from the default shared preferences. After that come display orientation, picture and
 * preview formats, a per-model zoom, picture size and preview size. Safe mode skips exposure and
 * the optional extras. Orientation comes from a per-device map, then a lookup table, then the
 * camera's reported orientation, and a reporter thread is started for the source used.
 * cameraResolution must be set beforehand and is corrected to the preview size the camera
 * accepted.
 */
package com.c.a.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.preference.PreferenceManager;

import com.alipay.mobile.bqcscanservice.ScanLog;
import com.alipay.mobile.bqcscanservice.telemetry.AdjustedRotationReporter;
import com.alipay.mobile.bqcscanservice.telemetry.LocalCompatReporter;
import com.alipay.mobile.bqcscanservice.telemetry.OrientationCompatReporter;
import com.alipay.mobile.bqcscanservice.telemetry.StandardRotationReporter;
import com.barcode.scan.camera.util.CameraParameterUtils;
import com.barcode.scan.camera.util.DeviceUtils;
import com.barcode.scan.camera.util.RotationLookup;

import java.util.List;
import java.util.Map;

public final class CameraConfiguration {

    /**
     * Display orientation in degrees. It starts at 90, is replaced by the orientation step, and
     * then drives picture size selection.
     */
    int cameraRotation = 90;
    /**
     * Focus mode held by the parameters after setFocus, read back so it reflects whatever setFocus
     * chose.
     */
    String focusMode;

    boolean autoRotate=true;

    /**
     * Requested preview size. It must be non-null before applyCameraParameters and is overwritten
     * in place with the size the camera reports after setParameters.
     */
    public Point cameraResolution;

    /**
     * Picture size chosen for the final rotation and set on the parameters.
     */
    private Point pictureResolution;

    public Point screenResolution;

    final Context context;

    /**
     * When true, the device focus blacklist is ignored and the continuous-focus preference always
     * applies.
     */
    private boolean focusBlacklistOverride;

    /**
     * Per-device rotation overrides keyed by BRAND|MODEL|DISPLAY; if the map or the key is
     * missing, the lookup table is used instead.
     */
    private Map<String, Integer> compatibleRotations;

    CameraConfiguration(Context context) {
        this.context = context;
    }

    /**
     * cameraId selects which camera's info supplies the fallback orientation; returns with nothing
     * applied when the camera has no parameters.
     */
    final void applyCameraParameters(Camera camera, boolean safeMode,int cameraId) {
        int pictureFormat;
        int previewFormat;
        Camera.Parameters parameters = camera.getParameters();
        if (parameters == null) {
            ScanLog.warn2("CameraConfiguration",
                    "Device error: no camera parameters are available. Proceeding without configuration.");
            return;
        }

        if (safeMode) {
            ScanLog.warn2("CameraConfiguration", "In camera config safe mode -- most settings will not be honored");
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        boolean lightOn = LightMode.readPref(prefs) == LightMode.ON;
        CameraParameterUtils.setTorch(parameters, lightOn);
        // This preference defaults to true, so exposure is adjusted only when it has been
        // explicitly stored as false.
        if (!safeMode && !prefs.getBoolean("preferences_disable_exposure", true)) {
            CameraParameterUtils.setExposure(parameters, lightOn);
        }

        boolean usingAutoFocus = prefs.getBoolean("preferences_auto_focus", true);

        boolean disableContinuousFocus = prefs.getBoolean("preferences_disable_continuous_focus", true);

        // blacklisted devices never get continuous focus disabled unless overridden
        boolean newSetting;
        if (!focusBlacklistOverride && (DeviceUtils.isFocusBlacklisted(Build.BRAND, Build.MODEL))) {
            newSetting = false;
        } else {
            newSetting = disableContinuousFocus;
        }
        CameraParameterUtils.setFocus(parameters, usingAutoFocus, newSetting, safeMode);
        this.focusMode = parameters.getFocusMode();

        if (!safeMode) {
            boolean disableOtherJSONScanSetting = prefs.getBoolean("preferences_invert_scan", false);
            if (disableOtherJSONScanSetting) {
                CameraParameterUtils.setInvertScan(parameters);
            }

            // Scene mode and metering use the same default-true disable flags, so each runs only
            // when its preference is stored as false.
            boolean disableBarcodeSceneMode = prefs.getBoolean("preferences_disable_barcode_scene_mode", true);
            if (!disableBarcodeSceneMode) {
                CameraParameterUtils.setBarcodeSceneMode(parameters);
            }

            boolean disableMetering = prefs.getBoolean("preferences_disable_metering", true);
            if (!disableMetering) {
                CameraParameterUtils.setMetering(parameters);
                CameraParameterUtils.setMeteringAreas(parameters);
                CameraParameterUtils.setMeteringFocus(parameters);
            }
        }

        try {
            // One key serves both the override map and the lookup table: Build brand, model and
            // display string joined with '|'.
            String devName =  Build.BRAND + "|" +Build.MODEL
                    + "|" + Build.DISPLAY;
            ScanLog.debug2("CameraConfiguration", "The devName is " + devName);

            Integer compatibleRotation;
            if ((compatibleRotations != null) && compatibleRotations.containsKey(devName)
                    && (compatibleRotation = compatibleRotations.get(devName)) != null) {
                ScanLog.debug2("CameraConfiguration", "The compatible rotation is " + compatibleRotation);
                cameraRotation = compatibleRotation;
                int rotationCopy = cameraRotation;
                new Thread(new OrientationCompatReporter(rotationCopy, devName)).start();
            }else {
                // A negative result means the table has no entry, and the camera's own reported
                // orientation is used.
                cameraRotation = RotationLookup.lookupRotation(devName);
                if (cameraRotation >= 0) {
                    int rotationCopy = cameraRotation;
                    new Thread(new LocalCompatReporter(rotationCopy, devName)).start();
                } else {
                    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                    Camera.getCameraInfo(cameraId, cameraInfo);
                    ScanLog.debug2("CameraConfiguration", "getCameraPreviewOrientation(orientation : " + cameraInfo.orientation + ")");
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        // The front camera is mirrored: orientation 270 gives (360 - 270) % 360 =
                        // 90, and 0 gives 360 % 360 = 0.
                        cameraRotation = (360 - cameraInfo.orientation % 360) % 360;
                    } else {
                        // The back camera uses the reported value normalized to 0..359, so 90
                        // stays 90.
                        cameraRotation = (cameraInfo.orientation + 360) % 360;
                    }
                    int rotationCopy = cameraRotation;
                    // Values other than 90 or 270 are reported and then replaced: 180 for one
                    // specific brand and model, otherwise 90. When Build.MODEL is null, the
                    // computed value is kept.
                    if (cameraRotation != 90 && cameraRotation !=270) {
                        new Thread(new AdjustedRotationReporter(rotationCopy, devName)).start();
                        if (Build.MODEL != null) {
                            ScanLog.debug2("CameraConfiguration", "The device is " + Build.BRAND + ", " + Build.MODEL);
                            if (Build.MODEL.contains("M9") && Build.BRAND.contains("Meizu")) {
                                cameraRotation = 180;
                            } else {
                                cameraRotation = 90;
                            }
                        }
                    } else {
                        new Thread(new StandardRotationReporter(rotationCopy, devName)).start();
                    }
                }
            }
            // Any exception or NoSuchMethodError raised in this block lands in the catch, which
            // sets the picture rotation to 90 in place of the display orientation.
            camera.setDisplayOrientation(cameraRotation);
        } catch (Exception | NoSuchMethodError e) {
            parameters.setRotation(90);
        }

        List<Integer> supportedFormats = parameters.getSupportedPictureFormats();
        pictureFormat = ImageFormat.UNKNOWN;
        // Picture formats are tried in the order JPEG, RGB_565, NV21; if none is listed,
        // pictureFormat stays UNKNOWN.
        if (supportedFormats.contains(ImageFormat.JPEG)) pictureFormat = ImageFormat.JPEG;
        else if (supportedFormats.contains(ImageFormat.RGB_565)) pictureFormat = ImageFormat.RGB_565;
        else if (supportedFormats.contains(ImageFormat.NV21)) pictureFormat = ImageFormat.NV21;

        List<Integer> supportedPreviewFormats = parameters.getSupportedPreviewFormats();
        // NV21 is preferred for preview and YV12 comes second; when neither is supported, the
        // preview format is left unchanged.
        if (supportedPreviewFormats.contains(ImageFormat.NV21)) {
            previewFormat = ImageFormat.NV21;
        } else if (supportedPreviewFormats.contains(ImageFormat.YV12)) {
            previewFormat = ImageFormat.YV12;
        } else {
            previewFormat = ImageFormat.UNKNOWN;
        }
        if (previewFormat > ImageFormat.UNKNOWN) {
            parameters.setPreviewFormat(previewFormat);
        }

        // Two device models, matched by substrings of Build.MODEL, get fixed zoom indices of 30
        // and 20.
        if (Build.MODEL.contains("HTC") && Build.MODEL.contains("801e") && Build.MODEL.contains("One"))
            parameters.setZoom(30);
        else if (Build.MODEL.contains("GT-I9300"))
            parameters.setZoom(20);

        parameters.setPictureFormat(pictureFormat);
        // Picture size depends on the final rotation, so this step must follow the orientation
        // block.
        pictureResolution = CameraParameterUtils.findPictureSize(parameters, cameraRotation);
        parameters.setPictureSize(pictureResolution.x, pictureResolution.y);

        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        camera.setParameters(parameters);
        // The camera may not honour the requested size, so it is read back. Asking for 1920x1080
        // and getting 1280x720 leaves cameraResolution at 1280x720.
        Camera.Size afterSize = camera.getParameters().getPreviewSize();
        if (afterSize != null && (cameraResolution.x != afterSize.width || cameraResolution.y != afterSize.height)) {
            cameraResolution.x = afterSize.width;
            cameraResolution.y = afterSize.height;
        }

    }


}
