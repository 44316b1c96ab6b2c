/*
 * Produces a QR code for a user, city and service scope and reports it through a ResultCallback.
 * getQrCode makes a unique tag and calls doGetQrCode, which checks input, stores the parameters in
 * BwtDataHelper and checks SDK authorization. It then fails, authorizes, syncs rules, or generates
 * the code offline or online by the first cached certificate's rule type. Authorization
 * continuations and online retries call doGetQrCode again with the same tag, so one request may
 * pass through it several times; both entry methods lock the controller.
 */
package com.torderix.qrcode.controller;

import android.support.annotation.NonNull;

import com.torderix.auth.session.AuthSdk;
import com.torderix.auth.session.QrCodeSync;
import com.torderix.auth.session.SdkAuthManager;
import com.torderix.common.util.CountLimiter;
import com.torderix.common.util.Counter;
import com.torderix.common.util.JsonSerializer;
import com.torderix.common.util.LogUtils;
import com.torderix.common.util.SignatureHelper;
import com.torderix.common.util.ValueChecks;
import com.torderix.core.tuple.Quadruple;
import com.torderix.logger.LogFacade;
import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.qrcode.request.AuthCache;
import com.torderix.sdk.callback.AuthRequest;
import com.torderix.sdk.callback.ResultCallback;
import com.torderix.sdk.config.AppType;
import com.torderix.sdk.core.SdkProvider;
import com.torderix.sdk.model.CertListResult;
import com.torderix.sdk.model.CertRule;
import com.torderix.sdk.model.QrCodeInfo;
import com.torderix.storage.BwtDataHelper;
import com.torderix.storage.ErrorCode;

import java.util.Map;
import java.util.WeakHashMap;

public final class QrCodeController {
   public static QrCodeController instance;
   /**
    * Per-tag retry counters for the online branch. As a WeakHashMap, it keeps an entry only while
    * the tag string is still strongly reachable, for example through the callbacks built for that
    * request.
    */
   private final Map<String, Counter> retryCounters = new WeakHashMap<>();

   /**
    * Shared by getQrCode and by the continuations that resume a request. authRequest is never read
    * here, only forwarded to the tasks built below. Each branch either calls the callback or hands
    * off to a task that finishes later.
    */
   final synchronized void doGetQrCode(String userId, String cityId, String serviceScope, String locationX, String locationY, @NonNull AuthRequest authRequest, @NonNull ResultCallback callback, String tag) {
      logMessage(String.format("----- getQrCode. <TAG:%s> param: [userId:%s, cityId:%s, serviceScope:%s]", tag, userId, cityId, serviceScope));
      ErrorCode errorCode;
      // The guards run in order, initialization first and then non-blank userId, cityId and
      // serviceScope. Each one fails the callback and stops, before any state is written.
      if (!AuthSdk.isInitialized()) {
         errorCode = ErrorCode.INIT_FAIL;
         logMessage(String.format("<<< getQrCode >_<|||. <TAG:%s> onError failed, value:[errorCode:%s ,errorMsg:%s]", tag, errorCode.code, errorCode.message));
         callback.onFail(errorCode.code, errorCode.message);
      } else if (!ValueChecks.allNotBlank(userId, cityId, serviceScope)) {
         errorCode = ErrorCode.PARAMETER_ERROR;
         logMessage(String.format("<<< getQrCode >_<|||. <TAG:%s> onError failed, value:[errorCode:%s ,errorMsg:%s]", tag, errorCode.code, errorCode.message));
         callback.onFail(errorCode.code, errorCode.message);
      } else {
         // All five values are stored before the auth check, so later branches and re-entries read
         // this call's parameters. clearLocation runs first, and saveLocation takes locationY
         // before locationX.
         BwtDataHelper.clearLocation();
         BwtDataHelper.saveLocation(locationY, locationX);
         BwtDataHelper.setUserId(userId);
         BwtDataHelper.setCityId(cityId);
         BwtDataHelper.setServiceScope(serviceScope);
         // (passed, message, recently loaded, _) becomes (needs QR auth, is an error, can generate, message).
         Quadruple<Boolean, String, Boolean, Boolean> check = SdkAuthManager.verifySdkAuth(userId, cityId, serviceScope);
         // Worked cases: check (false, m, true, _) gives (false, true, false, m), the error branch
         // with message m. check (false, m, false, _) gives (true, false, false, m), which leads
         // to authorization. Any check whose first value is true gives third true and goes to
         // generation.
         Quadruple<Boolean, Boolean, Boolean, String> result = new Quadruple<>(!check.first && !check.third, !check.first && check.third, check.first, check.second);
         if (!result.third) {
            if (result.second) {
               // SDK_ERROR is reported as CREATE_OFFLINECODE_FAIL, while other codes are kept. The
               // message from verifySdkAuth replaces the enum's own.
               errorCode = ErrorCode.fromCode(result.fourth);
               if (errorCode == ErrorCode.SDK_ERROR) {
                  errorCode = ErrorCode.CREATE_OFFLINECODE_FAIL;
               }

               logMessage(String.format("<<< getQrCode >_<|||. <TAG:%s> onError failed, value:[errorCode:%s ,errorMsg:%s]", tag, errorCode.code, result.fourth));
               callback.onFail(errorCode.code, result.fourth);
            } else if (!SdkAuthManager.checkSdkAuthStatus(userId)) {
               this.authThenGetQrCode(userId, cityId, serviceScope, locationX, locationY, authRequest, callback, tag);
            } else if (result.first) {
               logMessage(String.format("----- qrCodeAuthForGetQrCode. <TAG:%s>  param: [userId:%s, cityId:%s, serviceScope:%s]", tag, userId, cityId, serviceScope));
               Runnable deferred = new QrCodeAuthRetryTask(this, tag, userId, cityId, serviceScope, locationX, locationY, authRequest, callback);
               FunctionalInterfaces.Consumer3 failureCallback = new AuthFailureCallback(tag, callback);
               // Same wiring as authThenGetQrCode: the failure callback reaches QrCodeAuthTask2
               // only through the limiter's wrapper. The start task must be built before it can be
               // set as the limiter's fallback, and it then runs at once.
               CountLimiter limiter = new CountLimiter(0);
               FunctionalInterfaces.Consumer3 limited = limiter.limitTriConsumer(failureCallback);
               Runnable trigger = new QrCodeAuthTask2(tag, userId, cityId, serviceScope, authRequest, deferred, limited);
               limiter.fallback = trigger;
               limiter.runFallback();
            } else {
               // No auth step applies but generation is not yet allowed, so the rules are synced.
               // RuleSyncListener receives every argument of this call, tag included.
               QrCodeSync.InstanceHolder.getInstance().requestSync(userId, cityId, serviceScope, tag, new RuleSyncListener(this, userId, cityId, serviceScope, locationX, locationY, authRequest, callback, tag));
            }
         } else {
            // Generation path. ruleType stays blank when no cert list is cached or the list is
            // empty, which ends in the unsupported branch; only the first cert entry is read.
            String ruleType = "";
            CertListResult certListResult = AuthCache.Holder.getInstance().getCertListResult(userId, cityId);
            if (certListResult != null && ValueChecks.isNotEmptyCollection(certListResult.certList)) {
               ruleType = certListResult.certList.get(0).ruleType;
            }

            CertRule certInfo = SignatureHelper.findCertInfo(userId, cityId, serviceScope);
            SignatureHelper.logConcurrent(String.format("---getQrCode--- ruleType:%s", ruleType));
            // "01" takes the offline branch and "02" the online branch. Any other value, blank
            // included, fails with CREATE_OFFLINECODE_FAIL.
            if ("01".equals(ruleType)) {
               logMessage(String.format("----- offLineQrCodeGenerate. <TAG:%s>  param: [userId:%s, cityId:%s, serviceScope:%s]", tag, userId, cityId, serviceScope));
               // The blank checks repeat the earlier guard, so a null certInfo from findCertInfo
               // is what leads to the parameter-error failure here.
               if (ValueChecks.allNotBlank(userId, cityId, serviceScope) && certInfo != null) {
                  new SyncRuleTask2(userId, cityId, serviceScope, authRequest);
                  String supplierValue;
                  FunctionalInterfaces.StringSupplier singleSupplier = new ValidCertCodeSupplier(certInfo);
                  FunctionalInterfaces.StringSupplier fallbackSupplier = new FallbackCodeSupplier(certInfo);
                  // ValidCertCodeSupplier is tried first, and FallbackCodeSupplier only on a blank
                  // result. A non-blank value takes the asynchronous requestQrCode path; a blank
                  // one generates the code synchronously below.
                  supplierValue = singleSupplier.getText();
                  if (ValueChecks.isBlank(supplierValue)) {
                     supplierValue = fallbackSupplier.getText();
                  }

                  if (ValueChecks.isNotBlank(supplierValue)) {
                     SignatureHelper.requestQrCode(supplierValue, userId, cityId, certInfo, new OfflineQrCodeCallback(userId, cityId, serviceScope, certInfo, tag, callback), new OfflineQrCodeErrorCallback(userId, cityId, serviceScope, certInfo, callback));
                  } else {
                     // On success this path increments the stored count and calls onSuccess on the
                     // current thread, whereas OfflineQrCodeCallback posts success to the main
                     // thread.
                     QrCodeInfo qrCodeResult = SignatureHelper.generateQrCode(userId, cityId, certInfo);
                     if (qrCodeResult == null || qrCodeResult.getQrcodeData() == null) {
                        String.format("getQrcode error! >> _qrCodeResult or _qrCodeResult.getQrcodeData is null![userId:%s, cardId:%s,  serviceScope:%s, certInfo:%s]", userId, cityId, serviceScope, JsonSerializer.toJson(certInfo));
                        String appCode = AppType.GENCODE.code;
                        SdkProvider.reset();
                        ErrorCode errorCode2 = ErrorCode.CREATE_OFFLINECODE_FAIL;
                        logMessage(String.format("<<< getQrCode >_<|||. <TAG:%s> onError failed  {offline}, value:[errorCode:%s ,errorMsg:%s]", tag, errorCode2.code, "生成二维码失败"));
                        callback.onFail(errorCode2.code, "生成二维码失败");
                     } else {
                        BwtDataHelper.incrementQrCodeGenCount(userId, cityId);
                        logMessage("qrCodeDATA: " + qrCodeResult.getQrcodeData());
                        logMessage(String.format("<<< getQrCode ^_^. <TAG:%s> ...{offline}", tag));
                        callback.onSuccess(qrCodeResult);
                     }
                  }
               } else {
                  // Parameter problems here use CREATE_OFFLINECODE_FAIL with a fixed message, not
                  // PARAMETER_ERROR; the online branch does the same.
                  errorCode = ErrorCode.CREATE_OFFLINECODE_FAIL;
                  logMessage(String.format("<<< getQrCode >_<|||. <TAG:%s> onError failed  {offline}, value:[errorCode:%s ,errorMsg:%s]", tag, errorCode.code, "生成二维码失败,参数错误."));
                  callback.onFail(errorCode.code, "生成二维码失败,参数错误.");
               }
            } else if ("02".equals(ruleType)) {
               logMessage(String.format("----- onLineQrCodeGenerateWithCertInfoWithRetry. <TAG:%s>  param: [userId:%s, cityId:%s, serviceScope:%s]", tag, userId, cityId, serviceScope));
               if (ValueChecks.allNotBlank(userId, cityId, serviceScope) && certInfo != null) {
                  // One counter per getQrCode call, kept by its tag across the re-entries that a
                  // retry makes, so the retry limit holds. The entry goes with the tag.
                  Counter retryCounter = retryCounters.get(tag);
                  if (retryCounter == null) {
                     retryCounter = new Counter();
                     retryCounters.put(tag, retryCounter);
                  }
                  QrCodeOnlineSuccessCallback successCallback = new QrCodeOnlineSuccessCallback(tag, callback);
                  // The error callback receives the counter and every argument, which is what a
                  // retry through doGetQrCode needs. The success callback needs only the tag and
                  // the caller's callback.
                  QrCodeOnlineErrorCallback errorCallback = new QrCodeOnlineErrorCallback(this, retryCounter, userId, cityId, serviceScope, locationX, locationY, authRequest, callback, tag);
                  // The task runs directly, on the current thread, while the controller's lock is
                  // still held.
                  new OnlineQrCodeTask(this, userId, cityId, serviceScope, locationX, locationY, certInfo, authRequest, successCallback, errorCallback, tag).run();
               } else {
                  errorCode = ErrorCode.CREATE_OFFLINECODE_FAIL;
                  logMessage(String.format("<<< getQrCode >_<|||. <TAG:%s> onError failed  {offline}, value:[errorCode:%s ,errorMsg:%s]", tag, errorCode.code, "生成二维码失败,参数错误."));
                  callback.onFail(errorCode.code, "生成二维码失败,参数错误.");
               }
            } else {
               LogFacade.errorWithContext("w", "BwtRideCodeSdk", "getQrcode", "生成二维码失败:发码类型不支持! ruleType:" + ruleType);
               callback.onFail(ErrorCode.CREATE_OFFLINECODE_FAIL.code, "生成二维码失败,发码类型不支持!");
               LogUtils.debug("-->发码类型不支持");
            }
         }
      }

   }

   /**
    * Runs session authorization, then resumes the request. QrCodeAuthSuccessTask holds every
    * argument for the resumption, and QrCodeAuthFailTask reports failure to the caller. The start
    * task is set as the limiter's fallback and run at once. This method is not synchronized
    * itself, but in this class it is called only from inside doGetQrCode.
    */
   final void authThenGetQrCode(String userId, String cityId, String serviceScope, String locationX, String locationY, @NonNull AuthRequest authRequest, @NonNull ResultCallback callback, String tag) {
      logMessage(String.format("----- sessionAuthForGetQrCode. <TAG:%s>  param: [userId:%s, cityId:%s, serviceScope:%s]", tag, userId, cityId, serviceScope));
      Runnable successCallback = new QrCodeAuthSuccessTask(this, tag, userId, cityId, serviceScope, locationX, locationY, authRequest, callback);
      FunctionalInterfaces.BiConsumer failureHandler = new QrCodeAuthFailTask(tag, callback);
      CountLimiter limiter = new CountLimiter(0);
      FunctionalInterfaces.BiConsumer limitedHandler = limiter.limitBiConsumer(failureHandler);
      Runnable trigger = new QrCodeAuthStartTask(tag, userId, cityId, authRequest, successCallback, limitedHandler);
      limiter.fallback = trigger;
      limiter.runFallback();
   }

   /**
    * Prefixes controller messages before they go to SignatureHelper's log; other classes in this
    * package log through it too.
    */
   static void logMessage(String msg) {
      SignatureHelper.logConcurrent("ControllerQrCode: " + msg);
   }

   /**
    * Public entry. Each call gets a fresh tag from AuthSdk.getSdkUniqueId; if the id were 42, the
    * tag would be getQrCode-42. The tag follows the request through logs and re-entries and keys
    * retryCounters. authRequest starts as null.
    */
   public final synchronized void getQrCode(String userId, String cityId, String serviceScope, String locationX, String locationY, @NonNull ResultCallback callback) {
      String tag = new StringBuffer("getQrCode-").append(AuthSdk.getSdkUniqueId()).toString();
      logMessage(String.format(">>> getQrCode. <TAG:%s> ", tag));
      this.doGetQrCode(userId, cityId, serviceScope, locationX, locationY, null, callback, tag);
   }
}
