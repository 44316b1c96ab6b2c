/*
 * Static entry point of the auth SDK. initialize stores the app key, app secret, platform public
 * key, package name and signature hash in StringStore, configures file logging and the signing
 * client, and sets the initialized flag that sessionAuth and qrAuth check first. sessionAuth
 * validates the app-signed session data against the expected user id, then hands the request to
 * RideCodeApi with callbacks that wrap the caller's VoidCallback. qrAuth checks initialization,
 * the SDK auth state for the tag and its parameters before delegating to the QrCodeAuth singleton.
 * handleServerErrorCode is shared with the error messengers to clear the SDK cache on two server
 * codes.
 */
package com.torderix.auth.session;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.torderix.sdk.core.SdkCallbackHolder;
import com.torderix.sdk.core.SdkFacade;
import com.torderix.sdk.core.api.RideCodeApi;
import com.torderix.sdk.callback.QrCodeCallback;
import com.torderix.sdk.callback.VoidCallback;
import com.torderix.core.context.AppContext;
import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.sdk.signing.ClientConfig;
import com.torderix.sdk.signing.SdkConfig;
import com.torderix.sdk.signing.params.SignUtils;
import com.torderix.storage.BwtDataHelper;
import com.torderix.storage.ErrorCode;
import com.torderix.storage.StringStore;
import com.torderix.sdk.core.sync.SyncConstants;
import com.torderix.common.util.ActivityTracker;
import com.torderix.common.util.DeviceUtils;
import com.torderix.common.util.LogUtils;
import com.torderix.common.util.SignatureHasher;
import com.torderix.common.util.SignatureHelper;
import com.torderix.common.util.ValueChecks;
import com.torderix.logger.LogFacade;
import com.torderix.logger.Logger2;
import com.torderix.logger.format.LogFormatter;
import com.torderix.log.file.AndroidLogger;
import com.torderix.yisdk.jsbridge.log.JsLog;

public class AuthSdk {
    protected static Context appContext;

    protected static boolean initialized;

    protected static boolean debugEnabled;

    /**
     * After one successful call, later calls return true at once without touching any arguments. A
     * blank appKey, appSecret, platPublicKey, package name or signature hash throws
     * IllegalArgumentException rather than returning false.
     */
    public static boolean initialize(Context context, String appKey, String appSecret, String platPublicKey) {
        if (initialized) {
            return initialized;
        }
        appContext = context;
        String appName = context.getPackageName();
        // The hash of the package's signing signature is stored in StringStore's fourth slot and
        // is part of the blank check below.
        String appSecretValue = SignatureHasher.getSignatureHash(context, appName);
        JsLog.initPaySdk(context);
        boolean success = true;
        LogUtils.debug("-->packageName:" + appName + "-->sha1:" + appSecretValue);
        boolean z2;
        if (context == null) {
            z2 = false;
        } else {
            z2 = context == null;
            if (z2 || ValueChecks.anyBlank(appKey, appSecretValue, appName, appSecret, platPublicKey)) {
                throw new IllegalArgumentException("The initialization parameter is empty");
            }
            BwtDataHelper.initStorageMode();
            SdkCallbackHolder.errorMessage = (DeviceUtils.getAndroidId(context));
            BwtDataHelper.setPlatPublicKey(platPublicKey);
            // StringStore slots one to six hold, in order, the algorithm name, platform public
            // key, app key, signature hash, package name and app secret. SessionAuthRequestTask
            // reads slot two to encrypt the session id, and SessionAuthSignCallback may overwrite
            // slot one.
            StringStore.setFirstValue("RSA2");
            StringStore.setSecondValue(platPublicKey);
            StringStore.setThirdValue(appKey);
            StringStore.setFourthValue(appSecretValue);
            StringStore.setFifthValue(appName);
            StringStore.setSixthValue(appSecret);
            SignatureHelper.alwaysTrue();
            // Logs are written to files under the app's files directory. When SdkFacade reports
            // debug mode, Android log output is added, the level is 5 instead of 2 and flushing is
            // enabled.
            Logger2.Builder builder = new Logger2.Builder(context);
            if (SdkFacade.getInstance().isDebugEnabled()) {
                builder.addListener(new AndroidLogger());
            }
            builder.fileEnabled = true;
            StringBuilder sb = new StringBuilder();
            sb.append(context.getFilesDir().getAbsolutePath());
            sb.append("/torderix/sdklogYI1.6.6");
            Logger2.Builder directory = builder.setDirectory(sb.toString());
            directory.formatter = new LogFormatter();
            int i2 = 5;
            if (!SdkFacade.getInstance().isDebugEnabled()) {
                i2 = 2;
            }
            directory.level = i2;
            directory.flushEnabled = SdkFacade.getInstance().isDebugEnabled();
            LogFacade.initialize(builder.build());
            // Signing client config uses API version 0200, SDK version 2.0.0, the tag from
            // StringStore's seventh slot, debug from SdkFacade and the package name as baseUrl.
            ClientConfig.Builder builder2 = new ClientConfig.Builder(context);
            builder2.appKey = appKey;
            builder2.version = "0200";
            builder2.sdkVersion = "2.0.0";
            builder2.tag = StringStore.getSeventhValue();
            builder2.debug = SdkFacade.getInstance().isDebugEnabled();
            builder2.baseUrl = appName;
            SdkConfig.init(new ClientConfig(builder2));
            // Loads the access public and private secrets and the app id stored for the current
            // user into SdkAuthManager.
            SdkAuthManager.setAuthParams(BwtDataHelper.getAccessPublicSecret(BwtDataHelper.getUserId()), BwtDataHelper.getAccessPrivateSecret(BwtDataHelper.getUserId()), BwtDataHelper.getAccessAppId(BwtDataHelper.getUserId()));
            z2 = true;
        }
        initialized = z2;
        // Runs after the parameter block and registers the default sync rule under the name
        // syncRule with the lifecycle tracker.
        ActivityTracker.init(context);
        ActivityTracker.getLifecycleTracker().addListener("syncRule", SyncConstants.RuleDefaults.getDefaultRule());
        // AppContext is filled only if nothing set it earlier, and it receives the application
        // context rather than the context passed in.
        if (AppContext.appContext == null && context != null) {
            AppContext.appContext = context.getApplicationContext();
        }
        if (!initialized) {
            success = false;
        }
        return success;

    }

    /**
     * Parameter roles as used here: str is parsed for the user id, str2, str3 and str5 go to
     * RideCodeApi with sessionId, and str4 is the user id the caller expects
     * (SessionAuthSignCallback passes authStr, signature, nonce, userId, cityId). Checks run in
     * order: initialized, then empty str/str2/str3, then empty sessionId or parsed user id, then
     * user-id mismatch. Each failure reports through authCallback.onFail and returns without
     * calling RideCodeApi. For example, if str parses to user A while str4 is B,
     * USERID_INCONFORMITY is reported.
     */
    public static synchronized void sessionAuth(String str, String str2, String str3, String str4, String str5, String sessionId, @NonNull VoidCallback authCallback) {
        ErrorCode error;

        if (!initialized) {

            error = ErrorCode.INIT_FAIL;
            authCallback.onFail(error.code, error.message);
            return;
        }
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(str2) || TextUtils.isEmpty(str3)) {
            error = ErrorCode.fromLegacyKey("SESSION_AUTH_PARAMETER_IS_EMPTY");
            authCallback.onFail(error.code, error.message);
            return;
        }


        String authUserId = SignatureHelper.createSessionConfig(str).userId;
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(authUserId)) {
            error = ErrorCode.fromLegacyKey("SESSION_AUTH_RANDOM_IS_NULL");
            authCallback.onFail(error.code, error.message);
            return;
        }
        if (!ValueChecks.isStringEqual(str4, authUserId)) {
            authCallback.onFail(ErrorCode.USERID_INCONFORMITY.code, ErrorCode.USERID_INCONFORMITY.message);
            return;
        }
        // The request start time is handed to SessionAuthCallback together with the parsed user
        // id, str5 and sessionId.
        long currentTimeMillis = System.currentTimeMillis();
        RideCodeApi.requestAccess(str, str2, str3, str5, sessionId, new SessionAuthCallback(
                authCallback, authUserId, str5, sessionId, currentTimeMillis),
                new SessionAuthErrorHandler(authCallback));
    }

    /**
     * Checks run in order: initialized, SdkAuthManager auth status for tag, then non-empty tag and
     * appKey. Each early failure goes through AuthResultAdapter as accept3(false, code, message).
     */
    public static synchronized void qrAuth(String tag, String appKey, String str3, String appSecret, @NonNull QrCodeCallback authCallback) {
        ErrorCode error;
        FunctionalInterfaces.Consumer3 authResultCallback = new AuthResultAdapter(authCallback);

        if (!initialized) {
            error = ErrorCode.INIT_FAIL;
            authResultCallback.accept3(false, error.code, error.message);
            return;
        }

        if (!SdkAuthManager.checkSdkAuthStatus(tag)) {
            error = ErrorCode.fromLegacyKey("QR_AUTH_SESSION_INVALIDATE");
            authResultCallback.accept3(false, error.code, error.message);
            return;
        }

        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(appKey)) {

            error = ErrorCode.fromLegacyKey("QR_AUTH_PARAMETER_IS_EMPTY");
            authResultCallback.accept3(false, error.code, error.message);
            return;
        }

        // On the success path the raw authCallback is handed to QrCodeAuth, so the result does not
        // pass through the adapter.
        QrCodeAuth.InstanceHolder.instance.requestQrCodeAuth(tag, appKey, str3, appSecret, authCallback);
    }


    public static boolean isInitialized() {

        return initialized;

    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setDebugEnabled(boolean z) {

        debugEnabled = z;
    }

    public static String getSdkUniqueId() {
        return SignUtils.generateNonce();
    }

    /**
     * Returns true, with a log line and a cleared SDK cache, only for codes 0002 and 0003. Any
     * other code returns false and has no effect. Like any string switch, a null code throws
     * NullPointerException.
     */
    public static final boolean handleServerErrorCode(String errorCode) {

        switch (errorCode) {
            case "0002":
            case "0003":
                String format = String.format("XXXXX receive errorCode from server,[errorCode: %s] do clear local all cache !!!!!!", errorCode);
                SignatureHelper.logConcurrent(format);
                SdkFacade.getInstance().clearCache();
                return true;
            default:
                return false;
        }
    }

    /**
     * An instance method that reads the static flag set by setDebugEnabled. initialize consults
     * SdkFacade's debug flag, not this one.
     */
    public boolean isDebugEnabled() {
        return debugEnabled;
    }

}
