/*
 * Handles the response of the login request started by FaceVerifyManager.startLoginRequest. A
 * network error on the IPv6 route triggers one retry against a fallback base URL; any other error,
 * or an unusable response, is tracked as a StatService event and reported through the controller
 * callback's onLoginFailed with an ErrorResult. A good response copies server settings into the
 * controller, stores the csrf token in the static BaseParams, marks secureReady and hands control
 * to checkEmulatorAndVerify.
 */
package com.webank.facelight.detect;

import android.content.Context;
import android.text.TextUtils;

import com.webank.facelight.params.BaseParams;
import com.webank.facelight.params.ReflectScoreHolder.ReflectScoreResponse;
import com.webank.facelight.params.ReflectScoreHolder.ReflectScoreResult;
import com.webank.facelight.analytics.StatService;
import com.webank.facelight.result.ErrorResult;
import com.webank.facelight.ui.FaceVerifyModel.FlowType;
import com.webank.mbank.http.Callbacks;
import com.webank.normal.log.WeLogger;

import java.io.IOException;

final class LoginCallback implements Callbacks.SimpleCallback<ReflectScoreResponse> {
  final FaceVerifyManager controller;
  
  final Context context;
  
  @Override
  public final void onError(Callbacks callbacks, Callbacks.ErrorType errorType, int code, String msg, IOException exception) {
    String eventName;
    WeLogger.e("WbCloudFaceVerifySdk", "LoginRequest failed! type=" + errorType + ",code=" + code + ",msg=" + msg);
    // The ipv6 flag is cleared before retrying, so a second network failure takes the else branch
    // and is reported instead of looping.
    if (this.controller.ipv6) {
      // Event names depend on the flow type; any flow other than ACT or REFLECTION tracks with a
      // null name.
      if (this.controller.verifyMode.equals(FlowType.ACT)) {
        eventName = "active_loginsdk_network_fail_ipv6";
      } else if (this.controller.verifyMode.equals(FlowType.REFLECTION)) {
        eventName = "light_loginsdk_network_fail_ipv6";
      } else {
        eventName = null;
      } 
      StatService.trackCustomKVEvent(this.context, eventName, "code=" + code + "; msg=" + msg, this.controller.buildParams());
      WeLogger.w("WbCloudFaceVerifySdk", "try again using ida.example");
      this.controller.ipv6 = false;
      // The fallback base URL can be replaced through the webank.verify.url system property; the
      // change is made on the shared httpClient's config, so it stays in place for later requests
      // through that client.
      this.controller.httpClient.getClientConfig().setBaseUrl(System.getProperty("webank.verify.url", "https://ida.example/"));
      this.controller.startLoginRequest(this.context);
    } else {
      if (this.controller.verifyMode.equals(FlowType.ACT)) {
        eventName = "active_loginsdk_network_fail";
      } else if (this.controller.verifyMode.equals(FlowType.REFLECTION)) {
        eventName = "light_loginsdk_network_fail";
      } else {
        eventName = null;
      } 
      StatService.trackCustomKVEvent(this.context, eventName, "code=" + code + "; msg=" + msg, this.controller.buildParams());
      // Without a registered callback the failure is only logged and tracked; nothing else is
      // notified.
      if (this.controller.callback != null) {
        ErrorResult errorResult = new ErrorResult();
        errorResult.domain = "WBFaceErrorDomainLoginNetwork";
        // 21100 marks a network failure at login, as opposed to 21200, which is used below for
        // unusable server responses.
        errorResult.code = "21100";
        errorResult.desc = "网络异常";
        errorResult.detail = "登陆时网络异常，onFail! code=" + code + "; msg=" + msg;
        this.controller.callback.onLoginFailed(errorResult);
      } 
    } 
  }
  
  @Override
  public final void onFinish() {}
  
  @Override
  public final void onStart(Callbacks callbacks) {}
  
  @Override
  public final void onSuccess(Callbacks callbacks, ReflectScoreResponse result) {
    ReflectScoreResponse reflectScoreResponse = result;
    WeLogger.d("WbCloudFaceVerifySdk", "login onSuccess");
    String eventName;
    // The name is chosen up front because every event tracked in this method is a failure; success
    // tracks nothing.
    if (this.controller.verifyMode.equals(FlowType.ACT)) {
      eventName = "active_loginsdk_fail";
    } else if (this.controller.verifyMode.equals(FlowType.REFLECTION)) {
      eventName = "light_loginsdk_fail";
    } else {
      eventName = null;
    } 
    if (reflectScoreResponse != null) {
      if (!TextUtils.isEmpty(reflectScoreResponse.code)) {
        // Only the string "0" counts as success; any other non-empty code is passed to the caller
        // with the server's own code and message.
        if (reflectScoreResponse.code.equals("0")) {
          ReflectScoreResult reflectScoreResult = reflectScoreResponse.data;
          if (reflectScoreResult != null) {
            // activeType is kept only for the ACT flow.
            if (this.controller.verifyMode.equals(FlowType.ACT)) {
              WeLogger.i("WbCloudFaceVerifySdk", "loginRequest activeType =" + reflectScoreResult.activeType);
              this.controller.extraInfo = reflectScoreResult.activeType;
            } 
            // Each setting overwrites the controller only when present, so fields missing from
            // data keep their earlier values; a null data still succeeds if a csrfToken is
            // present.
            if (reflectScoreResult.statEnabled != null)
              this.controller.statEnabled = reflectScoreResult.statEnabled; 
            if (reflectScoreResult.mode != null)
              this.controller.mode = reflectScoreResult.mode; 
            if (reflectScoreResult.pendingText != null)
              this.controller.pendingText = reflectScoreResult.pendingText; 
            if (reflectScoreResult.remark != null)
              this.controller.remark = reflectScoreResult.remark; 
          } 
          // Success requires the csrf token. secureReady is set before checkEmulatorAndVerify is
          // called, the same order the config callback uses with onConfigFinished.
          if (reflectScoreResponse.csrfToken != null) {
            BaseParams.csrfToken = reflectScoreResponse.csrfToken;
            this.controller.secureReady = true;
            WeLogger.d("WbCloudFaceVerifySdk", "isLoginOk true");
            this.controller.checkEmulatorAndVerify(this.context);
          } else {
            WeLogger.w("WbCloudFaceVerifySdk", "csrfToken is null!");
            StatService.trackCustomKVEvent(this.context, eventName, "csrfToken is null!", this.controller.buildParams());
            if (this.controller.callback != null) {
              ErrorResult errorResult = new ErrorResult();
              errorResult.domain = "WBFaceErrorDomainLoginServer";
              errorResult.code = "21200";
              errorResult.desc = "网络异常";
              errorResult.detail = "网络异常-csrfToken is null!";
              this.controller.callback.onLoginFailed(errorResult);
            } 
          } 
        } else {
          WeLogger.w("WbCloudFaceVerifySdk", "baseResponse code:" + reflectScoreResponse.code + "; Msg: " + reflectScoreResponse.msg);
          StatService.trackCustomKVEvent(this.context, eventName, "baseResponse code:" + reflectScoreResponse.code + "; Msg: " + reflectScoreResponse.msg, this.controller.buildParams());
          if (this.controller.callback != null) {
            ErrorResult errorResult = new ErrorResult();
            errorResult.domain = "WBFaceErrorDomainLoginServer";
            errorResult.code = reflectScoreResponse.code;
            errorResult.desc = reflectScoreResponse.msg;
            errorResult.detail=reflectScoreResponse.msg;
            this.controller.callback.onLoginFailed(errorResult);
          } 
        } 
      } else {
        // A null response, a null code and a null token all map to code 21200 and differ only in
        // the detail text.
        WeLogger.w("WbCloudFaceVerifySdk", "baseResponse.code is null!");
        StatService.trackCustomKVEvent(this.context, eventName, "baseResponse.code is null!", this.controller.buildParams());
        if (this.controller.callback != null) {
          ErrorResult errorResult = new ErrorResult();
          errorResult.domain = "WBFaceErrorDomainLoginServer";
          errorResult.code = "21200";
          errorResult.desc = "网络异常";
          errorResult.detail = "网络异常-baseResponse.code is null!";
          this.controller.callback.onLoginFailed(errorResult);
        } 
      } 
    } else {
      WeLogger.w("WbCloudFaceVerifySdk", "baseResponse is null!");
      StatService.trackCustomKVEvent(this.context, eventName, "baseResponse is null!", this.controller.buildParams());
      if (this.controller.callback != null) {
        ErrorResult errorResult = new ErrorResult();
        errorResult.domain = "WBFaceErrorDomainLoginServer";
        errorResult.code = "21200";
        errorResult.desc = "网络异常";
        errorResult.detail = "网络异常-baseResponse is null!";
        this.controller.callback.onLoginFailed(errorResult);
      } 
    } 
  }
  
  /**
   * Keeps the manager whose fields and callback this class uses and the Context used for tracking
   * and retries.
   */
  LoginCallback(FaceVerifyManager controller, Context context) {
    this.controller = controller;
    this.context = context;
  }
}
