/*
 * Applies detection settings fetched from a CDN to a shared FaceVerifyManager, then starts the
 * emulator check and verification. onSuccess copies each non-empty threshold string from the
 * response into the manager's fields. It then decides 720p use from the Android version, matches
 * the device model against two model lists, and applies per-appId overrides. Success and error
 * both end by calling markConfigFetched and then checkEmulatorAndVerify, so verification goes
 * ahead even when the fetch fails.
 */
package com.webank.facelight.detect;

import android.content.Context;
import android.text.TextUtils;

import com.webank.facelight.orientation.CameraOrientation;
import com.webank.facelight.params.BaseParams;
import com.webank.facelight.params.ScoreRequest;
import com.webank.mbank.http.Callbacks.ErrorType;
import com.webank.normal.log.WeLogger;

import java.io.IOException;

/**
 * cdn拉取配置信息
 */
public final class CdnConfigCallback implements com.webank.mbank.http.Callbacks.SimpleCallback<ScoreRequest.ScoreRequestBody> {
    /**
     * Manager whose threshold fields this callback overwrites and on which it finally starts
     * verification; it is shared with whoever issued the request.
     */
    final FaceVerifyManager config;
    /**
     * Context passed through unchanged to checkEmulatorAndVerify on both the success and the error
     * path.
     */
    final Context context;

    /**
     * Fills config in a fixed order: global thresholds, 720p flag, model lists, then appId
     * overrides. Later steps can replace values set by earlier ones.
     */
    @Override
    public final void onSuccess(com.webank.mbank.http.Callbacks call, ScoreRequest.ScoreRequestBody result) {
        ScoreRequest.ScoreRequestBody response = result;
        WeLogger.e("WbCloudFaceVerifySdk", "cdn拉取设置信息 onSuccess");
        // A null body skips all settings, but the final fetched-mark and verification calls below
        // still run.
        if (response != null) {
            String lightScore = response.lightScore;
            String faceAreaMax = response.faceAreaMax;
            String faceAreaMin = response.faceAreaMin;
            String faceYawMax = response.faceYawMax;
            String faceYawMin = response.faceYawMin;
            String facePitchMax = response.facePitchMax;
            String facePitchMin = response.facePitchMin;
            String faceRollMax = response.faceRollMax;
            String faceRollMin = response.faceRollMin;
            String facePointsVis = response.facePointsVis;
            String facePointsPercent = response.facePointsPercent;
            String faceEmulatorScore = response.faceEmulatorScore;
            // Each field follows the same rule: empty or null values are only logged, so the
            // manager keeps its prior value for that setting.
            if (TextUtils.isEmpty(lightScore)) {
                WeLogger.e("WbCloudFaceVerifySdk", "cdn拉取的lightScore为空！");
            } else {
                WeLogger.d("WbCloudFaceVerifySdk", "cdn拉取到的lightScore=" + lightScore);
                config.maxSize = lightScore;
            }
            if (TextUtils.isEmpty(faceAreaMax)) {
                WeLogger.e("WbCloudFaceVerifySdk", "cdn拉取的faceAreaMax为空！");
            } else {
                WeLogger.d("WbCloudFaceVerifySdk", "cdn拉取到的faceAreaMax=" + faceAreaMax);
                config.thresholdHigh = faceAreaMax;
            }
            if (TextUtils.isEmpty(faceAreaMin)) {
                WeLogger.e("WbCloudFaceVerifySdk", "cdn拉取的faceAreaMin为空！");
            } else {
                WeLogger.d("WbCloudFaceVerifySdk", "cdn拉取到的faceAreaMin=" + faceAreaMin);
                config.thresholdLow = faceAreaMin;
            }
            if (TextUtils.isEmpty(faceYawMax)) {
                WeLogger.e("WbCloudFaceVerifySdk", "cdn拉取的faceYawMax为空！");
            } else {
                WeLogger.d("WbCloudFaceVerifySdk", "cdn拉取到的faceYawMax=" + faceYawMax);
                config.rollMax = faceYawMax;
            }
            if (TextUtils.isEmpty(faceYawMin)) {
                WeLogger.e("WbCloudFaceVerifySdk", "cdn拉取的faceYawMin为空！");
            } else {
                WeLogger.d("WbCloudFaceVerifySdk", "cdn拉取到的faceYawMin=" + faceYawMin);
                config.rollMin = faceYawMin;
            }
            if (TextUtils.isEmpty(facePitchMax)) {
                WeLogger.e("WbCloudFaceVerifySdk", "cdn拉取的facePitchMax为空！");
            } else {
                WeLogger.d("WbCloudFaceVerifySdk", "cdn拉取到的facePitchMax=" + facePitchMax);
                config.pitchMax = facePitchMax;
            }
            if (TextUtils.isEmpty(facePitchMin)) {
                WeLogger.e("WbCloudFaceVerifySdk", "cdn拉取的facePitchMin为空！");
            } else {
                WeLogger.d("WbCloudFaceVerifySdk", "cdn拉取到的facePitchMin=" + facePitchMin);
                config.pitchMin = facePitchMin;
            }
            if (TextUtils.isEmpty(faceRollMax)) {
                WeLogger.e("WbCloudFaceVerifySdk", "cdn拉取的faceRollMax为空！");
            } else {
                WeLogger.d("WbCloudFaceVerifySdk", "cdn拉取到的faceRollMax=" + faceRollMax);
                config.yawMax = faceRollMax;
            }
            if (TextUtils.isEmpty(faceRollMin)) {
                WeLogger.e("WbCloudFaceVerifySdk", "cdn拉取的faceRollMin为空！");
            } else {
                WeLogger.d("WbCloudFaceVerifySdk", "cdn拉取到的faceRollMin=" + faceRollMin);
                config.yawMin = faceRollMin;
            }
            if (TextUtils.isEmpty(facePointsVis)) {
                WeLogger.e("WbCloudFaceVerifySdk", "cdn拉取的facePointsVis为空！");
            } else {
                WeLogger.d("WbCloudFaceVerifySdk", "cdn拉取到的facePointsVis=" + facePointsVis);
                // facePointsVis is stored in mouthThreshold and facePointsPercent in eyeThreshold.
                // Neither can be changed by the appId overrides.
                config.mouthThreshold = facePointsVis;
            }
            if (TextUtils.isEmpty(facePointsPercent)) {
                WeLogger.e("WbCloudFaceVerifySdk", "cdn拉取的facePointsPercent为空！");
            } else {
                WeLogger.d("WbCloudFaceVerifySdk", "cdn拉取到的facePointsPercent=" + facePointsPercent);
                config.eyeThreshold = facePointsPercent;
            }
            if (TextUtils.isEmpty(faceEmulatorScore)) {
                WeLogger.e("WbCloudFaceVerifySdk", "cdn拉取的faceEmulatorScore为空！");
            } else {
                WeLogger.d("WbCloudFaceVerifySdk", "cdn拉取到的faceEmulatorScore=" + faceEmulatorScore);
                config.emulatorThreshold = faceEmulatorScore;
            }
            if (Boolean.valueOf(response.use720pCheck)) {
                WeLogger.d("WbCloudFaceVerifySdk", "需要判断是否使用720P");
                int thresgold = response.androidThreshold;
                // Thresholds below 14 are replaced with 21; for example, a value of 0 becomes 21.
                if (thresgold < 14) {
                    WeLogger.e("WbCloudFaceVerifySdk", "thresgold=" + thresgold + ",阈值异常;设置为默认值21");
                    thresgold = 21;
                }
                int androidVer = android.os.Build.VERSION.SDK_INT;
                WeLogger.d("WbCloudFaceVerifySdk", "本机androidVer =" + androidVer + ";阈值thresgold =" + thresgold);
                // This is the same as androidVer > thresgold. With thresgold 21, SDK 23 skips
                // 720p, while SDK 21 or 19 enables it.
                if (androidVer >= thresgold && androidVer != thresgold) {
                    WeLogger.d("WbCloudFaceVerifySdk", "this devise dont use 720p");
                } else {
                    WeLogger.d("WbCloudFaceVerifySdk", "this devise use 720p");
                    // Sets a flag on the CameraOrientation singleton, which is process-wide state.
                    // This code only ever sets it to true, never resets it.
                    CameraOrientation.CameraOrientationHolder.getInstance().use720p = true;
                }
            } else {
                WeLogger.d("WbCloudFaceVerifySdk", "不需要使用720P");
            }
            // Both lists must be present. If either is null, neither the grey-list check nor the
            // device-record check runs.
            if (response.greyList != null && response.deviceRecordList != null) {
                String calc1 = response.greyList.toString().trim();
                String calc2 = response.deviceRecordList.toString().trim();
                // Strips spaces and wraps every entry in quotes. The bracketed text [Mi 9, P30]
                // becomes ["Mi9","P30"], so a later contains() matches whole entries only.
                String calc3 = calc1.replace(" ", "");
                String calc4 = calc3.replace("[", "[\"");
                String calc5 = calc4.replace(",", "\",\"");
                String calc6 = calc5.replace("]", "\"]");
                String s_downGrade2 = calc2.replace(" ", "");
                String s_downGrade3 = s_downGrade2.replace("[", "[\"");
                String s_downGrade4 = s_downGrade3.replace(",", "\",\"");
                String s_downGrade5 = s_downGrade4.replace("]", "\"]");
                String phoneModel = android.os.Build.MODEL;
                WeLogger.d("WbCloudFaceVerifySdk", "model=" + phoneModel);
                // Spaces are removed from the model so it lines up with the stripped list entries.
                // Model "Mi 9" becomes "Mi9" and is then quoted as "\"Mi9\"".
                phoneModel = phoneModel.replace(" ", "");
                String phoneModel2 = "\"" + phoneModel + "\"";
                WeLogger.d("WbCloudFaceVerifySdk", "after model=" + phoneModel2);
                // Quoting prevents partial matches: the model P3 becomes "\"P3\"", which is not
                // found in ["P30"].
                if (calc6.contains(phoneModel2)) {
                    FaceVerifyManager.enableGreyList(config);
                    // The log prints config.verifyDone right after enableGreyList; the field read
                    // here is verifyDone, not a field named for the grey list.
                    WeLogger.d("WbCloudFaceVerifySdk", "isInGreyList =" + config.verifyDone);
                }
                if (s_downGrade5.contains(phoneModel2)) {
                    FaceVerifyManager.enableDeviceRecord(config);
                    // The log likewise prints config.firstRun right after enableDeviceRecord.
                    WeLogger.d("WbCloudFaceVerifySdk", "isDeviceCanRecord = " + config.firstRun);
                }
            } else {
                WeLogger.e("WbCloudFaceVerifySdk", "cdn cant get greyList");
            }
            // The per-app overrides run after the global settings, so they take precedence for the
            // current app.
            if (response.appConfigs != null && response.appConfigs.length != 0) {
                WeLogger.d("WbCloudFaceVerifySdk", "need special appId set!");
                ScoreRequest.ScoreRequestItem[] appConfigs = response.appConfigs;
                int length = appConfigs.length;
                int i = 0;
                // Every entry is checked and the loop does not stop at the first match. If several
                // entries share this appId, the last non-empty value for each field wins.
                while (i < length) {
                    ScoreRequest.ScoreRequestItem appConfig = appConfigs[i];
                    String appId = appConfig.appId;
                    // BaseParams.appId is a static value read at the time of the callback. Entries
                    // with an empty appId are ignored.
                    if (!TextUtils.isEmpty(appId) && appId.equals(BaseParams.appId)) {
                        WeLogger.d("WbCloudFaceVerifySdk", "appId matched!");
                        // Only non-empty override fields replace values. Empty ones keep the
                        // global CDN value, or the earlier default if the global value was empty
                        // too.
                        if (!TextUtils.isEmpty(appConfig.faceAreaMax)) {
                            config.thresholdHigh = appConfig.faceAreaMax;
                            WeLogger.d("WbCloudFaceVerifySdk", "update androidFaceAreaMax：" + config.thresholdHigh);
                        }
                        if (!TextUtils.isEmpty(appConfig.faceAreaMin)) {
                            config.thresholdLow = appConfig.faceAreaMin;
                            WeLogger.d("WbCloudFaceVerifySdk", "update androidFaceAreaMin：" + config.thresholdLow);
                        }
                        if (!TextUtils.isEmpty(appConfig.faceYawMax)) {
                            config.rollMax = appConfig.faceYawMax;
                            WeLogger.d("WbCloudFaceVerifySdk", "update androidFaceYawMax：" + config.rollMax);
                        }
                        if (!TextUtils.isEmpty(appConfig.faceYawMin)) {
                            config.rollMin = appConfig.faceYawMin;
                            WeLogger.d("WbCloudFaceVerifySdk", "update androidFaceYawMin：" + config.rollMin);
                        }
                        if (!TextUtils.isEmpty(appConfig.facePitchMax)) {
                            config.pitchMax = appConfig.facePitchMax;
                            WeLogger.d("WbCloudFaceVerifySdk", "update androidFacePitchMax：" + config.pitchMax);
                        }
                        if (!TextUtils.isEmpty(appConfig.facePitchMin)) {
                            config.pitchMin = appConfig.facePitchMin;
                            WeLogger.d("WbCloudFaceVerifySdk", "update androidFacePitchMin：" + config.pitchMin);
                        }
                        if (!TextUtils.isEmpty(appConfig.faceRollMax)) {
                            config.yawMax = appConfig.faceRollMax;
                            WeLogger.d("WbCloudFaceVerifySdk", "update androidFaceRollMax:" + config.yawMax);
                        }
                        if (!TextUtils.isEmpty(appConfig.faceRollMin)) {
                            config.yawMin = appConfig.faceRollMin;
                            WeLogger.d("WbCloudFaceVerifySdk", "update androidFaceRollMin：" + config.yawMin);
                        }
                        if (!TextUtils.isEmpty(appConfig.faceEmulatorScore)) {
                            config.emulatorThreshold = appConfig.faceEmulatorScore;
                            WeLogger.d("WbCloudFaceVerifySdk", "update androidEmulatorScore：" + config.emulatorThreshold);
                        }
                    }
                    i++;
                }
            }
        }
        // This runs whether or not the body was null, and always before checkEmulatorAndVerify, so
        // the manager is marked as fetched before verification starts.
        FaceVerifyManager.markConfigFetched(config);
        WeLogger.d("WbCloudFaceVerifySdk", "isGetConfig true");
        config.checkEmulatorAndVerify(context);
    }

    /**
     * Stores both references for use when the HTTP layer later invokes the callback.
     */
    public CdnConfigCallback(FaceVerifyManager config, Context context) {
        this.config = config;
        this.context = context;
    }

    /**
     * No action is needed when the request starts; all work happens in onSuccess or onError.
     */
    @Override
    public final void onStart(com.webank.mbank.http.Callbacks call) {
    }

    @Override
    public final void onFinish() {
    }

    /**
     * On failure, no settings are changed, so config keeps whatever values it held before the
     * fetch.
     */
    @Override
    public final void onError(com.webank.mbank.http.Callbacks call, ErrorType errorType, int i, String msg, IOException e) {
        WeLogger.e("WbCloudFaceVerifySdk", "cdn拉取设置信息失败，code=" + i + "; msg=" + msg);
        // Repeats the success path's closing steps in the same order, so a failed fetch still
        // leads to verification instead of leaving the flow waiting.
        FaceVerifyManager.markConfigFetched(config);
        config.checkEmulatorAndVerify(context);
    }
}
