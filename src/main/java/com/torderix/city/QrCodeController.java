/*
 * Turns a user, card and service scope into a ride QR code, delivered through a QrCodeCallback.
 * getQrCode tags the request and getQrCodeWithTag acts as a dispatcher: it checks SDK
 * initialization and parameters, stores the request context in DataHelper, and asks RuleChecker
 * whether rules are present. When they are not, it runs session authentication, QR-code
 * authentication or a rule sync, and each of these calls getQrCodeWithTag again with the same tag
 * once it succeeds. When they are, the rule type selects either local offline generation or a
 * server request. Server failures may trigger session re-authentication, whose retries are tracked
 * per tag in authRetries.
 */
package com.torderix.city;

import com.torderix.ridecode.sdk.EventReporter;
import com.torderix.ridecode.sdk.api.ApiClient;
import com.torderix.cache.ErrorTracker;
import com.torderix.cache.RuleChecker;
import com.torderix.cache.RuleSyncManager;
import com.torderix.callback.CityListener;
import com.torderix.callback.QrCodeCallback;
import com.torderix.callback.TaskCallback;
import com.torderix.sdk.error.DataHelper;
import com.torderix.sdk.error.ErrorCode;
import com.torderix.ridecode.sdk.exception.ApiException;
import com.torderix.ridecode.sdk.function.CallbackTypes;
import com.torderix.sdk.qrcode.QrCodeJsManager;
import com.torderix.sdk.hotupdate.ModuleType;
import com.torderix.ridecode.sdk.init.SdkInitializer;
import com.torderix.ridecode.sdk.model.CertInfo;
import com.torderix.ridecode.sdk.model.QrCodeResult;
import com.torderix.ridecode.sdk.model.source.OfflineQrCodeBuilder;
import com.torderix.ridecode.sdk.model.source.RuleTypeResolver;
import com.torderix.ridecode.sdk.util.AppLogger;
import com.torderix.ridecode.sdk.util.AuthRetryManager;
import com.torderix.ridecode.sdk.util.CertInfoFormatter;
import com.torderix.ridecode.sdk.util.CollectionUtils;
import com.torderix.ridecode.sdk.util.CryptoUtils;
import com.torderix.ridecode.sdk.util.DataDecoder;
import com.torderix.ridecode.sdk.util.DataEncoder;
import com.torderix.ridecode.sdk.util.FlowBuilder;
import com.torderix.ridecode.sdk.util.MainThreadRunner;
import com.torderix.ridecode.sdk.util.log.LogWriter;
import com.torderix.ridecode.sdk.util.tuple.ResultTuple;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class QrCodeController {

	/**
	 * Shared instance handed out by getInstance. It is public and not final, so other code can
	 * read or replace it directly.
	 */
	public static QrCodeController _Controller = null;

	// Retry managers for online generation, kept per request tag across re-entries.
	private final Map<String, AuthRetryManager> authRetries = new ConcurrentHashMap<>();

	/**
	 * Returns the object held in _Controller, creating it first when the field is null. Later
	 * calls get that same object.
	 */
	public static QrCodeController getInstance() {
		if (null == _Controller) {
			_Controller = new QrCodeController();
		}
		return _Controller;
	}

	/**
	 * Entry point for a fresh request. It builds a tag such as getQrCode-<id> from
	 * ErrorTracker.generateId, so that every log line and the authRetries entry of this request
	 * share one key. It then hands everything to getQrCodeWithTag. Both methods are synchronized
	 * on the instance, so a re-entry on the same thread proceeds while calls from other threads
	 * wait.
	 */
	public synchronized void getQrCode(final String userId, final String cardId,
			final String serviceScope, final String longitude,
			final String latitude, final CityListener listener,
			final QrCodeCallback callback) {
		String randomId = ErrorTracker.generateId();
		StringBuffer tagSb = new StringBuffer("getQrCode");
		tagSb.append("-");
		tagSb.append(randomId);
		String tag = tagSb.toString();
		log(String.format(">>> getQrCode. <TAG:%s> ", tag));
		getQrCodeWithTag(userId, cardId, serviceScope, longitude, latitude,
				listener, callback, tag);
	}

	/**
	 * Central dispatcher, also re-entered with the original tag by the auth and rule-sync
	 * callbacks. Each pass repeats every check from the start. Each pass ends in one of three
	 * ways: an onFail, a hand-off to an auth or sync step, or a generation attempt.
	 */
	public synchronized void getQrCodeWithTag(final String userId,
			final String cardId, final String serviceScope,
			final String longitude, final String latitude,
			final CityListener listener, final QrCodeCallback callback,
			final String tag) {
		log(String.format("----- getQrCode. <TAG:%s> param: [userId:%s, cityId:%s, serviceScope:%s]", tag, userId, cardId, serviceScope));
		// Checked before the parameters, so an uninitialized SDK reports INIT_FAIL even when the
		// input is also bad.
		if (!SdkInitializer.isInitialized()) {
			ErrorCode errorCode = ErrorCode.INIT_FAIL;
			log(String.format(
							"<<< getQrCode >_<|||. <TAG:%s> onError failed, value:[errorCode:%s ,errorMsg:%s]",
							tag, errorCode.getCode(), errorCode.getMessage()));
			callback.onFail(errorCode.getCode(), errorCode.getMessage());
			return;
		}
		// Only userId, cardId and serviceScope are validated. Longitude and latitude are stored
		// and forwarded as given.
		if (!CollectionUtils.areParamsValid(new String[]{userId, cardId, serviceScope})) {
			ErrorCode errorCode = ErrorCode.PARAMETER_ERROR;
			log(String.format(
							"<<< getQrCode >_<|||. <TAG:%s> onError failed, value:[errorCode:%s ,errorMsg:%s]",
							tag, errorCode.getCode(), errorCode.getMessage()));
			callback.onFail(errorCode.getCode(), errorCode.getMessage());
			return;
		}
		// Context is stored only after both checks pass, so a rejected call leaves the previously
		// stored values untouched.
		DataHelper.clearLocation();
		DataHelper.saveLocation(latitude, longitude);
		DataHelper.saveUserId(userId);
		DataHelper.saveCityId(cardId);
		DataHelper.saveServiceScope(serviceScope);

		// The tuple's fields are read through casts to Boolean and String. rulesFound decides
		// between the recovery branch and actual generation.
		ResultTuple checkResult = RuleChecker.checkRules(userId, cardId,
				serviceScope);

		if (!(Boolean) checkResult.rulesFound) {

			// A rule error ends the request. The ErrorCode is looked up from errorMessage, and a
			// generic SDK_ERROR is reported as CREATE_OFFLINECODE_FAIL. The caller still receives
			// the raw errorMessage text, not the ErrorCode's message.
			if ((Boolean) checkResult.hasError) {
				// rule error
				ErrorCode errorCode = ErrorCode.fromCode((String) checkResult.errorMessage);
				if (errorCode == ErrorCode.SDK_ERROR) {
					errorCode = ErrorCode.CREATE_OFFLINECODE_FAIL;
				}

				log(String.format(
								"<<< getQrCode >_<|||. <TAG:%s> onError failed, value:[errorCode:%s ,errorMsg:%s]",
								tag, errorCode.getCode(),
								checkResult.errorMessage));
				callback.onFail(errorCode.getCode(), (String) checkResult.errorMessage);
				return;
			}

			// Order matters. An invalid session is repaired first, then QR-code authorization, and
			// only then a rule sync. Each path calls back into getQrCodeWithTag, so the next check
			// is reached on the following pass.
			if (!RuleChecker.isSessionValid(userId)) {
				authSessionAndGenerate(userId, cardId, serviceScope, longitude,
						latitude, listener, callback, tag);
				return;
			}
			if ((Boolean) checkResult.needsQrAuth) {
				authQrCodeAndGenerate(userId, cardId, serviceScope, longitude,
						latitude, listener, callback, tag);
				return;
			}
			syncRuleAndGenerate(userId, cardId, serviceScope, longitude,
					latitude, listener, callback, tag);
			return;
		}
		// Reached only when rules were found. The rule type and certificate for this user and card
		// choose the generator and parameterize it.
		String ruleType = RuleTypeResolver.getInstance().getRuleType(userId,
				cardId);
		final CertInfo certInfo = CryptoUtils.getCertInfo(userId, cardId,
				serviceScope);
		CryptoUtils.logInfo(String.format("---getQrCode--- ruleType:%s", ruleType));
		// "01" generates on the device and "02" asks the server. Any other value, including null,
		// fails with CREATE_OFFLINECODE_FAIL and the unsupported-type message.
		if ("01".equals(ruleType)) {
			generateOfflineQrCode(userId, cardId, serviceScope, longitude, latitude,
					certInfo, listener, callback, tag);

		} else if ("02".equals(ruleType)) {
			generateOnlineQrCodeWithRetry(userId, cardId, serviceScope,
					longitude, latitude, certInfo, listener, callback, tag);

		} else {
			LogWriter.write("w", "BwtRideCodeSdk", "getQrcode", "生成二维码失败:发码类型不支持! ruleType:" + ruleType);
			callback.onFail(ErrorCode.CREATE_OFFLINECODE_FAIL.getCode(),
					"生成二维码失败,发码类型不支持!");
			AppLogger.log("-->发码类型不支持");
			return;
		}
	}

	/**
	 * 离线码
	 * 
	 * @param userId
	 * @param cardId
	 * @param serviceScope
	 * @param longitude
	 * @param latitude
	 * @param certInfo
	 * @param listener
	 * @param callback
	 * @param tag
	 */
	public void generateOfflineQrCode(final String userId,
			final String cardId, final String serviceScope,
			final String longitude, final String latitude,
			final CertInfo certInfo, final CityListener listener,
			final QrCodeCallback callback, final String tag) {
		// Builds the code on the device from certInfo. Parameters and certInfo are checked again
		// because this public method can be called without the dispatcher. Failing that check
		// gives CREATE_OFFLINECODE_FAIL with a parameter-error message.
		log(String.format("----- offLineQrCodeGenerate. <TAG:%s>  param: [userId:%s, cityId:%s, serviceScope:%s]", tag, userId, cardId, serviceScope));
		if (CollectionUtils.areParamsValid(new String[]{userId, cardId, serviceScope})
				&& !CollectionUtils.isNull(certInfo)) {
			Runnable ruleRun = new Runnable() {
				@Override
				public void run() {
					// 规则功能
					String tagSb = "synQrCodeRule" + "-" + ErrorTracker.generateId() + "-inner" ;
					QrCodeRule.getInstance().applyQrCodeRule(userId, cardId, serviceScope, listener, null, tagSb);
				}
			};
			
			// 回调
			final QrCodeCallback _callback = callback;
			// Two candidate sources. One is built from the certificate by OfflineQrCodeBuilder;
			// the other is a script looked up by algorithm type and version.
			CallbackTypes.StringSupplier getRevSrc = new CallbackTypes.StringSupplier() {

				@Override
				public String getAsString() {
					return new OfflineQrCodeBuilder(certInfo).build();
				}
			};
			CallbackTypes.StringSupplier getJsSrc = new CallbackTypes.StringSupplier() {

				@Override
				public String getAsString() {
					// Returns null when JS support is disabled or certInfo is null. That leaves
					// src empty and routes the request to native generation.
					if (EventReporter.isJsEnabled() && CollectionUtils.isNotNull(certInfo)) {
						String key = CollectionUtils.buildKey(certInfo.getAlgorithmType(),
								certInfo.getAlgorithmVersion());
						return QrCodeJsManager.getInstance().getSrc(key);
					}
					return null;
				}
			};

			String revSrc = getRevSrc.getAsString();
			// the js source is only used when no offline source is available
			String src = CollectionUtils.isEmpty(revSrc) ? getJsSrc.getAsString() : revSrc;

			// A non-empty source selects the JS path. Example: the builder returns an empty string
			// and JS is disabled, so src is null, qrCodeByJs is false, and
			// CryptoUtils.generateQrCode runs below.
			boolean qrCodeByJs = CollectionUtils.isNotEmpty(src);
			if (qrCodeByJs) {
				// js
				CryptoUtils.generateQrCodeByJs(src, userId, cardId, latitude, longitude, serviceScope, certInfo, new CallbackTypes.ListConsumer<QrCodeResult>() {

					@Override
					public void accept(QrCodeResult _qrCodeResult) {
						// The JS generator can deliver a result without data. That counts as a
						// failure: it is reported as a JSCreateCodeFail event and ends in onFail.
						if (_qrCodeResult == null
								|| _qrCodeResult.getQrcodeData() == null) {
							String msg = String
									.format("getQrcodebyJs error! >> _qrCodeResult or _qrCodeResult.getQrcodeData is null![userId:%s, cardId:%s,  serviceScope:%s, certInfo:%s]",
											userId, cardId, serviceScope,
											CertInfoFormatter
													.format(certInfo));
							EventReporter
									.report("JSCreateCodeFail", "info",
											ModuleType.GENCODE.getTypeId(), msg);
							
							ErrorCode errorCode = ErrorCode.CREATE_OFFLINECODE_FAIL;
							log(String.format(
											"<<< getQrCode >_<|||. <TAG:%s> onError failed  {offline}, value:[errorCode:%s ,errorMsg:%s]",
											tag, errorCode.getCode(),
											"生成二维码失败"));
							callback.onFail(errorCode.getCode(),
									"生成二维码失败");
							return;
						}
						// if success:
						DataHelper.incrementQrCodeGenCount(userId, cardId);
						log(String.format(
										"<<< getQrCode ^_^. <TAG:%s> ...{offline}",
										tag));
						// Only this JS success is posted to the main thread. The JS failure paths
						// and the native path call the callback on whatever thread they are
						// running on.
						MainThreadRunner
								.runOnMainThread(new Runnable() {

									@Override
									public void run() {
										_callback.onSuccess(_qrCodeResult);
									}
								});
					}
				}, new CallbackTypes.ErrorConsumer2<String, String>() {

					@Override
					public void accept(String tag, String desc) {
						// Here tag is the consumer's own first argument, not the request tag. The
						// event message therefore carries the generator's error tag and
						// description.
						String msg = String
								.format("getQrcodebyJs error! >> _qrCodeResult or _qrCodeResult.getQrcodeData is null{tag:%s,msg:%s}!  [userId:%s, cardId:%s,  serviceScope:%s, certInfo:%s]",
										tag, desc, userId,
										cardId, serviceScope,
										CertInfoFormatter
												.format(certInfo));
						EventReporter.report("JSCreateCodeFail", "info",
								ModuleType.GENCODE.getTypeId(), msg);
						callback.onFail(ErrorCode.CREATE_OFFLINECODE_FAIL
								.getCode(), "生成二维码失败");
					}
				});
				// Returning here keeps the native generator below from also running. The JS
				// outcome arrives only through the two consumers above.
				return;
			}
			// The native path runs synchronously and calls the callback directly. A null result,
			// or a result with null data, is reported as PrimordialCreateCodeFail.
			QrCodeResult _qrCodeResult = CryptoUtils.generateQrCode(userId, cardId, latitude, longitude, serviceScope, certInfo);
			if (_qrCodeResult == null
					|| _qrCodeResult.getQrcodeData() == null) {
				String msg = String
						.format("getQrcode error! >> _qrCodeResult or _qrCodeResult.getQrcodeData is null![userId:%s, cardId:%s,  serviceScope:%s, certInfo:%s]",
								userId, cardId, serviceScope,
								CertInfoFormatter.format(certInfo));
				EventReporter.report("PrimordialCreateCodeFail", "info",
						ModuleType.GENCODE.getTypeId(), msg);
				ErrorCode errorCode = ErrorCode.CREATE_OFFLINECODE_FAIL;
				log(String.format(
						"<<< getQrCode >_<|||. <TAG:%s> onError failed  {offline}, value:[errorCode:%s ,errorMsg:%s]",
						tag, errorCode.getCode(), "生成二维码失败"));
				callback.onFail(errorCode.getCode(), "生成二维码失败");
				return;
			}
			// The generation counter is incremented only on success, in both the JS and the native
			// paths.
			DataHelper.incrementQrCodeGenCount(userId, cardId);
			log("qrCodeDATA: " + _qrCodeResult.getQrcodeData());
			log(String.format("<<< getQrCode ^_^. <TAG:%s> ...{offline}",
					tag));
			callback.onSuccess(_qrCodeResult);
		} else {
			ErrorCode errorCode = ErrorCode.CREATE_OFFLINECODE_FAIL;
			log(String.format(
					"<<< getQrCode >_<|||. <TAG:%s> onError failed  {offline}, value:[errorCode:%s ,errorMsg:%s]",
					tag, errorCode.getCode(), "生成二维码失败,参数错误."));
			callback.onFail(errorCode.getCode(), "生成二维码失败,参数错误.");
		}
	}
	
	
	private void generateOnlineQrCodeWithRetry(final String userId, final String cardId,
			final String serviceScope, final String longitude,
			final String latitude, final CertInfo certInfo,
			final CityListener listener, final QrCodeCallback callback,
			final String tag) {
		// Wraps the server request with one AuthRetryManager per tag. A retry re-enters
		// getQrCodeWithTag with the same tag, reaches this method again and finds the existing
		// manager. The retry budget therefore spans the whole request instead of resetting on each
		// pass.
		log(String.format("----- onLineQrCodeGenerateWithCertInfoWithRetry. <TAG:%s>  param: [userId:%s, cityId:%s, serviceScope:%s]", tag, userId, cardId, serviceScope));
		if (CollectionUtils.areParamsValid(new String[]{userId, cardId, serviceScope}) && !CollectionUtils.isNull(certInfo)) {
			AuthRetryManager existingAuth = authRetries.get(tag);
			if (existingAuth == null) {
				existingAuth = new AuthRetryManager(1);
				authRetries.put(tag, existingAuth);
			}
			final AuthRetryManager auth = existingAuth;
			CallbackTypes.ListConsumer<QrCodeResult> success = new CallbackTypes.ListConsumer<QrCodeResult>() {
				@Override
				public void accept(QrCodeResult result) {
					log(String.format("<<< getQrCode ^_^. <TAG:%s> ...{onLine}", tag));
					// encodeQrcodeData rewrites the result in place before delivery. The tag's
					// manager is removed so the map does not hold finished requests.
					QrCodeController.encodeQrcodeData(result);
					authRetries.remove(tag);
					callback.onSuccess(result);
				}
			};
			CallbackTypes.ErrorConsumer2<String, String> failed = new CallbackTypes.ErrorConsumer2<String, String>() {
				@Override
				public void accept(String errorCode, String errorMsg) {
					// Every online failure goes to authQrCode, which either re-authenticates the
					// session and starts over or gives up.
					authQrCode(auth, userId, cardId, serviceScope, longitude, latitude, listener, callback, tag, errorCode, errorMsg);
				}
			};
			Runnable r = new Runnable() {
				@Override
				public void run() {
					generateOnlineQrCode(userId, cardId, serviceScope, longitude, latitude, certInfo, listener, success, failed, tag);
				}
			};
			// The runnable runs at once on the current thread; no thread is started here.
			r.run();
		} else {
			ErrorCode errorCode = ErrorCode.CREATE_OFFLINECODE_FAIL;
			log(String.format("<<< getQrCode >_<|||. <TAG:%s> onError failed  {offline}, value:[errorCode:%s ,errorMsg:%s]", tag, errorCode.getCode(), "生成二维码失败,参数错误."));
			callback.onFail(errorCode.getCode(), "生成二维码失败,参数错误.");
		}
	}

	private void authQrCode(final AuthRetryManager auth, final String userId, final String cardId, final String serviceScope, 
			final String longitude, final String latitude, final CityListener listener, final QrCodeCallback callback, 
			final String tag, final String errorCode, final String errorMsg) {
		// Retries only when ErrorTracker.checkError accepts the code and the tag's manager is not
		// exhausted. Otherwise the entry is removed and the caller gets the code and message
		// exactly as they arrived.
		if(ErrorTracker.checkError(errorCode) && !auth.isExhausted()){
			authSessionAndGenerate(userId, cardId, serviceScope, longitude, latitude, listener, callback, tag);
		} else {
			log(String.format("<<< getQrCode >_<|||. <TAG:%s> onError failed (online -- isOut), value:[errorCode:%s ,errorMsg:%s]", tag, errorCode, errorMsg));	
			authRetries.remove(tag);
			callback.onFail(errorCode, errorMsg);
		}
	}

	private void generateOnlineQrCode(String userId, String cardId, String serviceScope, String longitude, String latitude, CertInfo certInfo, final CityListener listener, 
			final CallbackTypes.ListConsumer<QrCodeResult> success, final CallbackTypes.ErrorConsumer2<String, String> failed, final String tag) {
		// Issues the server request and turns each outcome into one call of success or failed. It
		// never calls the QrCodeCallback itself; the wrappers built in
		// generateOnlineQrCodeWithRetry do that.
		log(String.format("----- onLineQrCodeGenerate. <TAG:%s>  param: [userId:%s, cityId:%s, serviceScope:%s]", tag, userId, cardId, serviceScope));
		if (CollectionUtils.areParamsValid(new String[]{userId, cardId, serviceScope}) && !CollectionUtils.isNull(certInfo)) {
			ApiClient.getRideQrCode(userId, cardId, serviceScope, longitude, latitude, data -> {
				log(String.format(" ----- getRideQrCodeForVolley._QrCodeResponse  <TAG:%s> ...{onLine}", tag));
				// A missing response body becomes RIDEQRCODE_RESULT_ISNULL, which still passes
				// through the retry decision.
				if (CollectionUtils.isNull(data)) {
					ErrorCode errorCode = ErrorCode.RIDEQRCODE_RESULT_ISNULL;
					log("<anchor>  online  response is null.");
					failed.accept(errorCode.getCode(), errorCode.getMessage());
					return;
				}
				if (data.isSuccess()) {
					log(String.format("<<< getQrCode ^_^. <TAG:%s> ...{onLine}", tag));
					success.accept(data.getResult());
				} else {
					// The result of checkError is not used here. failed receives the server code
					// and a message made of code, comma and text. Example: code E1 with message
					// busy gives "E1,busy".
					ErrorTracker.checkError(data.getCode());
					failed.accept(data.getCode(), data.getCode() + "," + data.getMessage());
				}
			}, tr -> {
				// An ApiException keeps its own code and message. Any other throwable is reported
				// as NET_ERROR.
				if(tr instanceof ApiException){
					final ApiException _t = (ApiException)tr;
					Runnable r = new Runnable() {
						@Override
						public void run() {
							reportThenRetryAuth();
						}
						
						private void reportThenRetryAuth(){
							if (failed != null) {
								ErrorTracker.checkError(_t.getCode());
								failed.accept(_t.getCode(), _t.getMessage());
							}
						}
					};	
					r.run();
					return;
				}
				tr.getCause();
				ErrorCode errorCode = ErrorCode.NET_ERROR;
				if (failed != null) {
					failed.accept(errorCode.getCode(), errorCode.getMessage());
				}
				log(String.format("<<< getQrCode >_<|||. <TAG:%s> onError failed  {online}, value:[errorCode:%s ,errorMsg:%s]", tag, errorCode.getCode(), errorCode.getMessage()));
			});
		} else {
			// Invalid input is still passed to failed, so it goes through authQrCode's retry
			// decision like any server error.
			failed.accept(ErrorCode.CREATE_OFFLINECODE_FAIL.getCode(), "生成二维码失败,参数错误.");
		}
	}

	private void authQrCodeAndGenerate(final String userId, final String cardId, final String serviceScope, final String longitude,
                                       final String latitude, final CityListener listener, final QrCodeCallback callback, final String tag) {
		// Runs QR-code authorization as a FlowBuilder task. On success the dispatcher is
		// re-entered with the same tag; on failure onQrCodeAuthFailed ends the request.
		log(String.format("----- qrCodeAuthForGetQrCode. <TAG:%s>  param: [userId:%s, cityId:%s, serviceScope:%s]", tag, userId, cardId, serviceScope));
		Runnable success = new Runnable() {
			@Override
			public void run() {
				QrCodeController.this.onQrCodeAuthSuccess(
						tag, userId, cardId, serviceScope, longitude, latitude, listener, callback);
			}
		};
		CallbackTypes.AuthErrorConsumer<Boolean, String, String> failed = new CallbackTypes.AuthErrorConsumer<Boolean, String, String>() {
			@Override
			public void accept(Boolean needSessionAuth, String errorCode, String errorMsg) {
				QrCodeController.this.onQrCodeAuthFailed(tag, callback, needSessionAuth, errorCode, errorMsg);
			}
		};
		FlowBuilder flowBuilder = new FlowBuilder(0);
		// The wrapped consumer must replace failed before the final copy is taken, because the
		// task captures failedActionAuth and would otherwise see the unwrapped one.
		failed = flowBuilder.wrapAuthFailure(failed);
		final FlowBuilder flowBuilderAuth = flowBuilder;
		final Runnable successActionAuth = success;
		final CallbackTypes.AuthErrorConsumer<Boolean, String, String> failedActionAuth = failed;
		flowBuilderAuth.withTask(new Runnable() {
			@Override
			public void run() {
				log(String.format("~~~~~ qrCodeAuthForGetQrCode. <TAG:%s> do...", tag));
				CryptoUtils.authenticateQrCode(userId, cardId, serviceScope, tag, listener, successActionAuth, failedActionAuth);
			}
		}).start();
	}

	private void syncRuleAndGenerate(final String userId, final String cardId, final String serviceScope, final String longitude,
                                     final String latitude, final CityListener listener, final QrCodeCallback callback, final String tag) {
		// Both onStart and onComplete re-enter getQrCodeWithTag with the same tag. onError keeps
		// the sync error code but replaces its message with a fixed rule-sync-failure text, and
		// skips the call when callback is null.
		TaskCallback taskCallback = new TaskCallback() {

			@Override
			public void onStart() {
				getQrCodeWithTag(userId, cardId, serviceScope, longitude, latitude, listener, callback, tag);
			}

			@Override
			public void onError(String errorCode, String errorMsg) {
				if (CollectionUtils.isNotNull(callback)) {
					callback.onFail(errorCode, "规则同步失败.");
				}
			}

			@Override
			public void onComplete(){
				getQrCodeWithTag(userId, cardId, serviceScope, longitude, latitude, listener, callback, tag);
			}
		};

		// The sync manager drives the task callback above. Generation continues only through those
		// callbacks.
		RuleSyncManager.getInstance().syncRule(userId, cardId, serviceScope, tag, taskCallback);
	}

	private void onQrCodeAuthSuccess(String tag, String userId, String cardId, String serviceScope, String longitude, String latitude,
                                     CityListener listener, QrCodeCallback callback) {
		log(String.format("~~~~~ qrCodeAuthForGetQrCode. <TAG:%s>  Success...", tag));
		getQrCodeWithTag(userId, cardId, serviceScope, longitude, latitude, listener, callback, tag);
	}

	private void onQrCodeAuthFailed(String tag, QrCodeCallback callback, Boolean needSessionAuth, String errorCode, String errorMsg) {
		log(String.format("~~~~~ qrCodeAuthForGetQrCode. <TAG:%s> Failed... result [errorCode:%s,errorMsg:%s, needSessionAuth:%s]",
				tag, errorCode, errorMsg, needSessionAuth));
		log(String.format("<<< getQrCode >_<|||. <TAG:%s> onError failed, value:[errorCode:%s ,needSessionAuth:%s]", tag, errorCode, needSessionAuth));	
		// needSessionAuth is only logged. The caller receives the code and message as given, and
		// no session authentication is started from here.
		callback.onFail(errorCode, errorMsg);
	}

	private void authSessionAndGenerate(final String userId, final String cardId, final String serviceScope, final String longitude,
                                        final String latitude, final CityListener listener, final QrCodeCallback callback, final String tag) {
		// Same shape as the QR-code authorization flow, but it uses authenticateSession and
		// wrapFailure. Success re-enters the dispatcher with the same tag.
		log(String.format("----- sessionAuthForGetQrCode. <TAG:%s>  param: [userId:%s, cityId:%s, serviceScope:%s]", tag, userId, cardId, serviceScope));
		Runnable success = new Runnable() {
			@Override
			public void run() {
				QrCodeController.this.onSessionAuthSuccess(
						tag, userId, cardId, serviceScope, longitude, latitude, listener, callback);
			}
		};
		CallbackTypes.ErrorConsumer2<String,String> failed = new CallbackTypes.ErrorConsumer2<String, String>() {
			@Override
			public void accept(String errorCode, String errorMsg) {
				QrCodeController.this.onSessionAuthFailed(
						tag, callback, errorCode, errorMsg);
			}
		};
		FlowBuilder flowBuilder = new FlowBuilder(0);
		failed = flowBuilder.wrapFailure(failed);
		final FlowBuilder flowBuilderAuth = flowBuilder;
		final Runnable successActionAuth = success;
		// Taken after wrapFailure for the same reason as in the QR-code flow: the task captures
		// this final copy.
		final CallbackTypes.ErrorConsumer2<String, String> failedActionAuth = failed;
		flowBuilderAuth.withTask(new Runnable() {
			@Override
			public void run() {
				log(String.format("~~~~~ sessionAuthForGetQrCode. <TAG:%s> do...", tag));
				CryptoUtils.authenticateSession(userId, cardId, listener, successActionAuth, failedActionAuth, tag);
			}
		}).start();
	}

	private void onSessionAuthSuccess(String tag, String userId, String cardId, String serviceScope, String longitude,
                                      String latitude, CityListener listener, QrCodeCallback callback) {
		log(String.format("~~~~~ sessionAuthForGetQrCode. <TAG:%s>  Success...", tag));
		getQrCodeWithTag(userId, cardId, serviceScope, longitude, latitude, listener, callback, tag);
	}

	private void onSessionAuthFailed(String tag, QrCodeCallback callback, String errorCode, String errorMsg) {
		log(String.format("~~~~~ sessionAuthForGetQrCode. <TAG:%s> Failed... result [errorCode:%s, desc:%s]", tag, errorCode, errorMsg));
		log(String.format("<<< getQrCode >_<|||. <TAG:%s> onError failed, value:[errorCode:%s ,errorMsg:%s]", tag, errorCode, errorMsg));
		ErrorTracker.checkError(errorCode);
		// Removing the tag's retry entry ends any online retry chain that led to this session
		// authentication, so a later request with a new tag starts fresh.
		authRetries.remove(tag);
		callback.onFail(errorCode, errorMsg);
	}

	// ////////////////////////////////////
	// tools
	// ////////////////////////////////////
	public static void log(String msg) {
		// Prefixes every message with ControllerQrCode so that these lines can be told apart in
		// the shared CryptoUtils log.
		CryptoUtils.logInfo("ControllerQrCode" + ": " + msg);
	}
	
	/**
	 * 解码qrcodeData
	 */
	public static void encodeQrcodeData(QrCodeResult result) {
		// Changes only non-null results whose format is "03" and whose data is non-empty. For
		// those, the data is replaced in place with DataDecoder.decode of DataEncoder.encode(data,
		// 2), and all other results pass through unchanged. In this class it is called only from
		// the online success path.
		if (CollectionUtils.isNotNull(result) && CollectionUtils.isEqual(result.getQrcodeFormat(), "03")
				&& CollectionUtils.isNotEmpty(result.getQrcodeData())) {
			result.setQrcodeData(DataDecoder.decode(DataEncoder.encode(result.getQrcodeData(), 2)));
		}
	}	
}
