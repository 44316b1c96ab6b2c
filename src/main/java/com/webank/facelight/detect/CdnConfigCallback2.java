/*
 * Applies face-detection thresholds fetched from a CDN configuration to a FaceVerifyManager and
 * then lets verification continue. Whether the fetch succeeds or fails, the callback calls
 * FaceVerifyManager.onConfigFinished and then checkEmulatorAndVerify, so a failed fetch only means
 * the controller keeps the values it already had. On success, global values are copied first, then
 * the 720p decision and the device grey list are handled, and last any per-appId overrides replace
 * the global values. Every threshold is stored as the raw string from the response; nothing here
 * parses or range-checks it.
 */
package com.webank.facelight.detect;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.webank.facelight.orientation.CameraOrientation;
import com.webank.facelight.params.BaseParams;
import com.webank.facelight.params.ScoreRequest.ScoreRequestBody;
import com.webank.facelight.params.ScoreRequest.ScoreRequestItem;
import com.webank.mbank.http.Callbacks;
import com.webank.normal.log.WeLogger;

import java.io.IOException;

public final class CdnConfigCallback2 implements Callbacks.SimpleCallback<ScoreRequestBody> {
  /**
   * Manager whose threshold fields are overwritten here; the login and fingerprint callbacks set
   * other fields on the same instance.
   */
  final FaceVerifyManager controller;
  final Context context;
  
  @Override
  public final void onError(Callbacks callbacks, Callbacks.ErrorType errorType, int code, String msg, IOException exception) {
    WeLogger.e("WbCloudFaceVerifySdk", "cdn拉取设置信息失败，code=" + code + "; msg=" + msg);
    // A failed fetch is not fatal: the config step is still marked done, so verification proceeds
    // with the existing thresholds.
    FaceVerifyManager.onConfigFinished(this.controller);
    this.controller.checkEmulatorAndVerify(this.context);
  }
  
  @Override
  public final void onFinish() {}
  
  @Override
  public final void onStart(Callbacks callbacks) {}
  
  @Override
  public final void onSuccess(Callbacks callbacks, ScoreRequestBody result) {
    ScoreRequestBody scoreRequestBody = result;
    WeLogger.e("WbCloudFaceVerifySdk", "cdn拉取设置信息 onSuccess");
    // A null body skips every update but still falls through to the completion calls at the end.
    if (scoreRequestBody != null) {
      // Response fields map onto controller fields crosswise: lightScore goes to maxSize, faceYaw
      // bounds to rollMax/rollMin, faceRoll bounds to yawMax/yawMin, facePointsVis to
      // mouthThreshold and facePointsPercent to eyeThreshold.
      String lightScore = scoreRequestBody.lightScore;
      String faceAreaMax = scoreRequestBody.faceAreaMax;
      String faceAreaMin = scoreRequestBody.faceAreaMin;
      String faceYawMax = scoreRequestBody.faceYawMax;
      String faceYawMin = scoreRequestBody.faceYawMin;
      String facePitchMax = scoreRequestBody.facePitchMax;
      String facePitchMin = scoreRequestBody.facePitchMin;
      String faceRollMax = scoreRequestBody.faceRollMax;
      String faceRollMin = scoreRequestBody.faceRollMin;
      String facePointsVis = scoreRequestBody.facePointsVis;
      String facePointsPercent = scoreRequestBody.facePointsPercent;
      String faceEmulatorScore = scoreRequestBody.faceEmulatorScore;
      // Each field follows the same rule: null or empty keeps the controller's current value,
      // anything else replaces it unchanged.
      if (TextUtils.isEmpty(lightScore)) {
        WeLogger.e("WbCloudFaceVerifySdk", "cdn拉取的lightScore为空！");
      } else {
        WeLogger.d("WbCloudFaceVerifySdk", "cdn拉取到的lightScore=" + lightScore);
        this.controller.maxSize = lightScore;
      } 
      if (TextUtils.isEmpty(faceAreaMax)) {
        WeLogger.e("WbCloudFaceVerifySdk", "cdn拉取的faceAreaMax为空！");
      } else {
        WeLogger.d("WbCloudFaceVerifySdk", "cdn拉取到的faceAreaMax=" + faceAreaMax);
        this.controller.thresholdHigh = faceAreaMax;
      } 
      if (TextUtils.isEmpty(faceAreaMin)) {
        WeLogger.e("WbCloudFaceVerifySdk", "cdn拉取的faceAreaMin为空！");
      } else {
        WeLogger.d("WbCloudFaceVerifySdk", "cdn拉取到的faceAreaMin=" + faceAreaMin);
        this.controller.thresholdLow = faceAreaMin;
      } 
      if (TextUtils.isEmpty(faceYawMax)) {
        WeLogger.e("WbCloudFaceVerifySdk", "cdn拉取的faceYawMax为空！");
      } else {
        WeLogger.d("WbCloudFaceVerifySdk", "cdn拉取到的faceYawMax=" + faceYawMax);
        this.controller.rollMax = faceYawMax;
      } 
      if (TextUtils.isEmpty(faceYawMin)) {
        WeLogger.e("WbCloudFaceVerifySdk", "cdn拉取的faceYawMin为空！");
      } else {
        WeLogger.d("WbCloudFaceVerifySdk", "cdn拉取到的faceYawMin=" + faceYawMin);
        this.controller.rollMin = faceYawMin;
      } 
      if (TextUtils.isEmpty(facePitchMax)) {
        WeLogger.e("WbCloudFaceVerifySdk", "cdn拉取的facePitchMax为空！");
      } else {
        WeLogger.d("WbCloudFaceVerifySdk", "cdn拉取到的facePitchMax=" + facePitchMax);
        this.controller.pitchMax = facePitchMax;
      } 
      if (TextUtils.isEmpty(facePitchMin)) {
        WeLogger.e("WbCloudFaceVerifySdk", "cdn拉取的facePitchMin为空！");
      } else {
        WeLogger.d("WbCloudFaceVerifySdk", "cdn拉取到的facePitchMin=" + facePitchMin);
        this.controller.pitchMin = facePitchMin;
      } 
      if (TextUtils.isEmpty(faceRollMax)) {
        WeLogger.e("WbCloudFaceVerifySdk", "cdn拉取的faceRollMax为空！");
      } else {
        WeLogger.d("WbCloudFaceVerifySdk", "cdn拉取到的faceRollMax=" + faceRollMax);
        this.controller.yawMax = faceRollMax;
      } 
      if (TextUtils.isEmpty(faceRollMin)) {
        WeLogger.e("WbCloudFaceVerifySdk", "cdn拉取的faceRollMin为空！");
      } else {
        WeLogger.d("WbCloudFaceVerifySdk", "cdn拉取到的faceRollMin=" + faceRollMin);
        this.controller.yawMin = faceRollMin;
      } 
      if (TextUtils.isEmpty(facePointsVis)) {
        WeLogger.e("WbCloudFaceVerifySdk", "cdn拉取的facePointsVis为空！");
      } else {
        WeLogger.d("WbCloudFaceVerifySdk", "cdn拉取到的facePointsVis=" + facePointsVis);
        this.controller.mouthThreshold = facePointsVis;
      } 
      if (TextUtils.isEmpty(facePointsPercent)) {
        WeLogger.e("WbCloudFaceVerifySdk", "cdn拉取的facePointsPercent为空！");
      } else {
        WeLogger.d("WbCloudFaceVerifySdk", "cdn拉取到的facePointsPercent=" + facePointsPercent);
        this.controller.eyeThreshold = facePointsPercent;
      } 
      if (TextUtils.isEmpty(faceEmulatorScore)) {
        WeLogger.e("WbCloudFaceVerifySdk", "cdn拉取的faceEmulatorScore为空！");
      } else {
        WeLogger.d("WbCloudFaceVerifySdk", "cdn拉取到的faceEmulatorScore=" + faceEmulatorScore);
        this.controller.emulatorThreshold = faceEmulatorScore;
      } 
      if (Boolean.valueOf(scoreRequestBody.use720p).booleanValue()) {
        WeLogger.d("WbCloudFaceVerifySdk", "需要判断是否使用720P");
        int threshold = scoreRequestBody.androidThreshold;
        // Values below 14 are treated as invalid and replaced with 21, so a missing or zero
        // androidThreshold behaves as 21.
        if (threshold < 14) {
          WeLogger.e("WbCloudFaceVerifySdk", "thresgold=" + threshold + ",阈值异常;设置为默认值21");
          threshold = 21;
        } 
        int sdkInt = Build.VERSION.SDK_INT;
        WeLogger.d("WbCloudFaceVerifySdk", "本机androidVer =" + sdkInt + ";阈值thresgold =" + threshold);
        // The condition reduces to sdkInt > threshold: with threshold 21, API 21 and below turn
        // 720p on and API 22 and above do not.
        if (sdkInt >= threshold && sdkInt != threshold) {
          WeLogger.d("WbCloudFaceVerifySdk", "this devise dont use 720p");
        } else {
          // This callback only sets the shared CameraOrientation flag to true, never back to
          // false, so a later fetch cannot turn 720p off.
          WeLogger.d("WbCloudFaceVerifySdk", "this devise use 720p");
          (CameraOrientation.CameraOrientationHolder.getInstance()).use720p = true;
        } 
      } else {
        WeLogger.d("WbCloudFaceVerifySdk", "不需要使用720P");
      } 
      if (scoreRequestBody.greyList != null) {
        // Turns the list's text form into a quoted list so a model can be matched exactly
        String greyList = scoreRequestBody.greyList.toString().trim().replace(" ", "").replace("[", "[\"").replace(",", "\",\"").replace("]", "\"]");
        String model = Build.MODEL;
        WeLogger.d("WbCloudFaceVerifySdk", "model=" + model);
        // For a list whose text is "[A 1, B2]" the rewrite gives ["A1","B2"]; a model "A 1" is
        // compressed to "A1" and searched for with its quotes, so a model "A" alone does not
        // match.
        if (greyList.contains("\"" + model.replace(" ", "") + "\"")) {
          FaceVerifyManager.enableRecordForDevice(this.controller);
          WeLogger.d("WbCloudFaceVerifySdk", "isDeviceCanRecord = " + this.controller.firstRun);
        } 
      } else {
        WeLogger.e("WbCloudFaceVerifySdk", "cdn cant get greyList");
      } 
      // Per-app overrides run after the global values, so for a matching appId they win;
      // lightScore and the two facePoints thresholds have no per-app override.
      if (scoreRequestBody.appConfigs != null && scoreRequestBody.appConfigs.length != 0) {
        WeLogger.d("WbCloudFaceVerifySdk", "need special appId set!");
        ScoreRequestItem[] appConfigs = scoreRequestBody.appConfigs;
        // The loop does not stop at the first match, so if several entries carry the same appId
        // the last non-empty value for each field is kept.
        for (int i = 0; i < appConfigs.length; i++) {
          String appId = appConfigs[i].appId;
          // BaseParams.appId is static; if it is still null when this runs, equals fails for every
          // entry and no override applies.
          if (!TextUtils.isEmpty(appId) && appId.equals(BaseParams.appId)) {
            WeLogger.d("WbCloudFaceVerifySdk", "appId matched!");
            if (!TextUtils.isEmpty(appConfigs[i].faceAreaMax)) {
              this.controller.thresholdHigh = appConfigs[i].faceAreaMax;
              WeLogger.d("WbCloudFaceVerifySdk", "update androidFaceAreaMax：" + this.controller.thresholdHigh);
            } 
            if (!TextUtils.isEmpty(appConfigs[i].faceAreaMin)) {
              this.controller.thresholdLow = appConfigs[i].faceAreaMin;
              WeLogger.d("WbCloudFaceVerifySdk", "update androidFaceAreaMin：" + this.controller.thresholdLow);
            } 
            if (!TextUtils.isEmpty(appConfigs[i].faceYawMax)) {
              this.controller.rollMax = appConfigs[i].faceYawMax;
              WeLogger.d("WbCloudFaceVerifySdk", "update androidFaceYawMax：" + this.controller.rollMax);
            } 
            if (!TextUtils.isEmpty(appConfigs[i].faceYawMin)) {
              this.controller.rollMin = appConfigs[i].faceYawMin;
              WeLogger.d("WbCloudFaceVerifySdk", "update androidFaceYawMin：" + this.controller.rollMin);
            } 
            if (!TextUtils.isEmpty(appConfigs[i].facePitchMax)) {
              this.controller.pitchMax = appConfigs[i].facePitchMax;
              WeLogger.d("WbCloudFaceVerifySdk", "update androidFacePitchMax：" + this.controller.pitchMax);
            } 
            if (!TextUtils.isEmpty(appConfigs[i].facePitchMin)) {
              this.controller.pitchMin = appConfigs[i].facePitchMin;
              WeLogger.d("WbCloudFaceVerifySdk", "update androidFacePitchMin：" + this.controller.pitchMin);
            } 
            if (!TextUtils.isEmpty(appConfigs[i].faceRollMax)) {
              this.controller.yawMax = appConfigs[i].faceRollMax;
              WeLogger.d("WbCloudFaceVerifySdk", "update androidFaceRollMax:" + this.controller.yawMax);
            } 
            if (!TextUtils.isEmpty(appConfigs[i].faceRollMin)) {
              this.controller.yawMin = appConfigs[i].faceRollMin;
              WeLogger.d("WbCloudFaceVerifySdk", "update androidFaceRollMin：" + this.controller.yawMin);
            } 
            if (!TextUtils.isEmpty(appConfigs[i].faceEmulatorScore)) {
              this.controller.emulatorThreshold = appConfigs[i].faceEmulatorScore;
              WeLogger.d("WbCloudFaceVerifySdk", "update androidEmulatorScore：" + this.controller.emulatorThreshold);
            } 
          } 
        } 
      } 
    } 
    // Reached on every success, whether or not the body held usable data.
    FaceVerifyManager.onConfigFinished(this.controller);
    WeLogger.d("WbCloudFaceVerifySdk", "isGetConfig true");
    // The login callback also calls checkEmulatorAndVerify after marking its own step done; both
    // callers set their flag before the call.
    this.controller.checkEmulatorAndVerify(this.context);
  }
  
  /**
   * Keeps the manager to update and the Context handed on to checkEmulatorAndVerify.
   */
  public CdnConfigCallback2(FaceVerifyManager controller, Context context) {
    this.controller = controller;
    this.context = context;
  }
}
