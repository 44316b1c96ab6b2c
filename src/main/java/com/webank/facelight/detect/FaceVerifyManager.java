/*
 * Holds the state of one face verification session as a process-wide singleton and drives its
 * start-up. initSdk copies the caller's input into the static BaseParams, builds the HTTP client
 * and collects device info, which also launches the device security check and a TokenTimeoutTimer.
 * startLoginRequest sends the login POST only once tokenReady is set, and LoginCallback receives
 * the reply. canStartFaceVerify is the join point for the asynchronous checks: once
 * emulatorChecked, secureReady and checkPassed are all true, it either rejects an emulator with
 * error 11007 or reports onLoginSuccess. State is shared through fields that the callback classes
 * read and write directly.
 */
package com.webank.facelight.detect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.bugly.webank.crashreport.crash.CrashManager;
import com.webank.facelight.analytics.AnalyticsSwitch;
import com.webank.facelight.analytics.StatService;
import com.webank.facelight.callback.OnErrorCallback;
import com.webank.facelight.callback.OnResultCallback;
import com.webank.facelight.params.BaseParams;
import com.webank.facelight.params.ReflectScoreHolder.ReflectScoreParams;
import com.webank.facelight.params.ReflectScoreHolder.ReflectScoreParamsWithUser;
import com.webank.facelight.params.ReflectScoreHolder.ReflectScoreParamsWithWeb;
import com.webank.facelight.result.ErrorResult;
import com.webank.facelight.ui.FaceVerifyModel.FlowType;
import com.webank.mbank.http.HttpClient;
import com.webank.mbank.http.HttpLoggingInterceptor;
import com.webank.mbank.sdfp.WbSecureDeviceFingerPrintSdk;
import com.webank.mbank.securecheck.EmulatorCheck;
import com.webank.normal.log.WeLogger;

import java.io.Serializable;
import java.util.Properties;


/**
 * 人脸验证SDK管理类（单例）
 */

public class FaceVerifyManager {

    public int   pendingCount;
    public int   retryCount;
    public int   emulatorLevel;
    /**
     * Suspicion score written by EmulatorCheckCallback, and compared with emulatorThreshold. It is
     * either 0 or 10 from the x86 check, or the property check's own score.
     */
    public int   emulatorScore;
    static {
        // Loads the three native libraries when the class is first initialised, so the first use
        // of the class fails with a linkage error if any of them cannot be loaded.
        System.loadLibrary("YTCommon");
        System.loadLibrary("YTNextCV");
        System.loadLibrary("YTFaceReflect");
    }

    /**
     * Receives onLoginSuccess or onLoginFailed. Each reporting path checks it for null and stays
     * silent when it is absent.
     */
    public OnErrorCallback callback;
    public OnResultCallback verifyConfig;
    public String          extraInfo;
    public InputData       inputData;
    public boolean         playVoice;
    public boolean         idCardOnly;
    public boolean         firstRun       = true;
    public String          maxSize        = "150";
    public boolean         secureCheck;
    public boolean         started;

    String thresholdLow    = "0.2";
    String thresholdHigh   = "0.5";
    String rollMin         = "-15";
    String rollMax         = "15";
    String pitchMin        = "-15";
    String pitchMax        = "15";
    String yawMin          = "-10";
    String yawMax          = "10";
    String eyeThreshold    = "0.5";
    String mouthThreshold  = "0.5";
    /**
     * Parsed with Integer.parseInt in canStartFaceVerify, so a non-numeric value throws there.
     * Only a score strictly above it counts as an emulator: 10 > 3 fails, while 3 passes.
     */
    String emulatorThreshold = "3";
    public String  mode     = "0";
    /**
     * The value "1" turns analytics on in canStartFaceVerify, and any other value turns them off.
     */
    String  statEnabled     = "0";
    public boolean simpleEmuCheck;
    public boolean hasFace;
    public boolean closeEyesEnabled;
    public int blinkSafetyLevel = 1;
    public boolean enableFlash;
    /**
     * Overwritten in initSdk from InputData.verifyModeValue. ACT and REFLECTION select the
     * analytics event name, and ACT also adds camSwitch and blinkSafetyLevel in buildParams.
     */
    public FlowType    verifyMode = FlowType.REFLECTION;
    /**
     * Selects the IPv6 default base URL in createHttpClient, so it must be set before initSdk
     * builds the client.
     */
    public boolean    ipv6;
    public boolean showSuccessPage;
    public boolean showFailPage;
    public boolean checkVideo;
    public boolean uploadVideo;
    /**
     * Must be non-null before buildParams runs, because Properties rejects null values. initSdk
     * fills in black when it is null.
     */
    public String colorMode;
    public String pendingText = "";
    public String remark          = "";

    public String licenseKey       = "";
    public String bestPhotoPath   = "";
    public String region       = "";
    public String language         = "";
    public String themeName         = "";
    /**
     * Created lazily by getInstance.
     */
    private static FaceVerifyManager  instance;
    boolean ready;
    HttpClient httpClient;
    /**
     * Together with secureReady and checkPassed, this is one of the three gates of
     * canStartFaceVerify. emulatorChecked is set when the emulator check is launched and
     * checkPassed when its result arrives, and all three are cleared after a successful start.
     */
    boolean    emulatorChecked;
    boolean    secureReady;
    public  boolean checkPassed;
    public  boolean verifyDone;
    public  String token;
    public  String    loginType;
    /**
     * startLoginRequest does nothing until this is true, and initSdk clears it at the start of
     * each session.
     */
    boolean tokenReady;
    public boolean camSwitch;
    public boolean loginRequested;
    public  boolean useSourceImage;
    public  boolean enableVideo;
    public  String  sessionId;
    public  String  emulatorLog;

    /**
     * Appended to the device info as tk and ec by startLoginRequest.
     */
    String  extraToken = "";
    String  errorCode  = "0";

    /**
     * May be called as each asynchronous check finishes. It returns silently until all three gate
     * flags are true, so whichever check finishes last triggers the decision.
     */
    public final void canStartFaceVerify(final Context context)
    {
        WeLogger.d("WbCloudFaceVerifySdk","canStartFaceVerify");
        if (this.emulatorChecked && this.secureReady && this.checkPassed) {
            if (this.statEnabled.equals("1")) {
                WeLogger.i("WbCloudFaceVerifySdk","enable startStatService");
                AnalyticsSwitch.setEnabled(true);
            } else {
                WeLogger.i("WbCloudFaceVerifySdk","disable startStatService");
                AnalyticsSwitch.setEnabled(false);
            }

            WeLogger.d("WbCloudFaceVerifySdk","checkEmulator");
            int threshold = Integer.parseInt(this.emulatorThreshold);
            WeLogger.d("WbCloudFaceVerifySdk","checkEmulator score=" + threshold + ",suspectScore=" + this.emulatorScore);
            Properties properties = new Properties();
            properties.setProperty("score", String.valueOf(this.emulatorScore));
            // Properties throws on a null value, so emulatorLog must already be set.
            // EmulatorCheckCallback sets it on every branch before it sets checkPassed.
            properties.setProperty("log", this.emulatorLog);
            boolean isEmulator;
            if (this.emulatorScore > threshold) {
                StatService.trackCustomKVEvent(context, "emulator_check_fail", (String)null,  properties);
                isEmulator = true;
            } else {
                StatService.trackCustomKVEvent(context, "emulator_check_pass", (String)null, properties);
                isEmulator = false;
            }

            // On the emulator path the gate flags are left set, so a later call reports the
            // emulator again.
            if (isEmulator) {
                WeLogger.e("WbCloudFaceVerifySdk","check is emulor!");
                if (this.callback != null && this.callback != null) {
                    ErrorResult error = new ErrorResult();
                    error.domain = "WBFaceErrorDomainDevices";
                    error.code = "11007";
                    error.desc = "不支持非手机环境中运行";
                    error.detail = "检测到运行环境为模拟器，需要在真机上进行识别！";
                    this.callback.onLoginFailed(error);
                }
            } else {
                WeLogger.d("WbCloudFaceVerifySdk","check emulator pass");
                //在检测通过后进行sdk调用统计
                if (callback != null) {
                    if (this.verifyMode.equals(FlowType.ACT)) {
                        StatService.trackCustomKVEvent(context, "active_loginsdk_success", (String)null, buildParams());
                    } else if (this.verifyMode.equals(FlowType.REFLECTION)) {
                        StatService.trackCustomKVEvent(context, "light_loginsdk_success", (String)null, buildParams());
                    }
                    this.callback.onLoginSuccess();
                    // Clearing the gates means a repeat call does nothing until the checks run
                    // again.
                    this.emulatorChecked = false;
                    this.secureReady = false;
                    this.checkPassed = false;
                }
            }
        }

    }

    /**
     * Entry point: keeps the caller's input and callback, fills the request params from it and
     * starts the device checks. The login request follows once the device token is in, and the
     * callback hears onLoginSuccess or onLoginFailed.
     */
    public final void initSdk(Context context, InputData inputData, OnErrorCallback callback) {
        WeLogger.d("WbCloudFaceVerifySdk", "initSdk");
        this.inputData = inputData;
        this.callback = callback;
        // The session's flow type comes from the input, replacing whatever verifyMode held from an
        // earlier run.
        this.verifyMode = inputData.verifyModeValue;
        this.tokenReady = false;
        this.started = false;
        // A colour mode set before initSdk is kept. Only a null value gets the default, which
        // buildParams needs.
        if (this.colorMode == null) {
            this.colorMode = "black";
        }
        // BaseParams fields are static, so these values are shared process-wide until the next
        // initSdk overwrites them.
        BaseParams.appId = inputData.openApiAppId;
        BaseParams.version = inputData.openApiAppVersion;
        BaseParams.userId = inputData.openApiUserId;
        BaseParams.transactionId = inputData.agreementNo;
        BaseParams.name = inputData.userName;
        BaseParams.idNo = inputData.idNo;
        BaseParams.idType = inputData.idType;
        BaseParams.packageName = context.getPackageName();
        // The SDK's crash reporter takes the wb_version_ meta-data with each crash and sends what earlier runs stored.
        CrashManager.init(context, new VersionMetaProvider(context)).scheduleCrashCheck(0);
        // With a name and id number the face is compared with the id card photo, else only liveness.
        this.loginType = TextUtils.isEmpty(inputData.userName) || TextUtils.isEmpty(inputData.idNo) ? "none" : "idCard";
        // The client is rebuilt here from the current ipv6 and secureCheck flags, so both must be
        // set before initSdk.
        createHttpClient();
        collectDeviceInfo(context);
    }

    /**
     * Called after a good login: runs the emulator check, whose callback opens the last gate of
     * canStartFaceVerify.
     */
    public final void checkEmulatorAndVerify(Context context) {
        // Set before the check starts, so that by the time EmulatorCheckCallback sets checkPassed,
        // secureReady is the only gate that can still be closed.
        this.emulatorChecked = true;
        EmulatorCheck.isX86(context, new EmulatorCheckCallback(this, System.currentTimeMillis(), context));
    }

    /**
     * Reports a parameter problem under the WBFaceErrorDomainParams domain. With no callback
     * registered, the error is dropped.
     */
    public final void notifyError(String code, String desc, String tip) {
        if (this.callback != null) {
            ErrorResult error = new ErrorResult();
            error.domain = "WBFaceErrorDomainParams";
            error.code = code;
            error.desc = desc;
            error.detail = tip;
            this.callback.onLoginFailed(error);
        }

    }

    /**
     * Builds BaseParams.deviceInfo, starts the device security check, and encrypts the name and id
     * number in BaseParams when both are present. It starts the token timeout timer last.
     */
    public final void collectDeviceInfo(final Context context) {
        String deviceId;
        // API 29 and above read the Android id. API 23 to 28 read the IMEI only when
        // READ_PHONE_STATE is granted (0 is PERMISSION_GRANTED). Older versions try the IMEI and
        // fall back to the Android id when it comes back empty.
        if (Build.VERSION.SDK_INT > 28) {
            deviceId = CommonUtils.readAndroidId(context);
        } else if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(context,"android.permission.READ_PHONE_STATE") == 0) {
                deviceId = CommonUtils.readImei(context);
            } else {
                deviceId = CommonUtils.readAndroidId(context);
            }
        } else {
            deviceId = CommonUtils.readImei(context);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = CommonUtils.readAndroidId(context);
            }
        }

        String sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
        String deviceModel = Build.MODEL;
        WeLogger.d("WbCloudFaceVerifySdk","deviceModel=" + deviceModel);
        String netType;
        // A null context gives an empty network type rather than NETWORN_NONE.
        if (context == null) {
            WeLogger.e("Utils","传入的context为空！");
            netType = "";
        } else {
            ConnectivityManager connManager = (ConnectivityManager)context.getSystemService("connectivity");
            if (connManager != null) {
                NetworkInfo activeInfo = connManager.getActiveNetworkInfo();
                if (activeInfo != null && activeInfo.isAvailable()) {
                    // Type 1 is ConnectivityManager.TYPE_WIFI, so a connected or connecting Wi-Fi
                    // link is reported ahead of any mobile link.
                    NetworkInfo wifiInfo = connManager.getNetworkInfo(1);
                    NetworkInfo.State wifiState;
                    //先检测wifi
                    if (wifiInfo != null && (wifiState = wifiInfo.getState()) != null
                            && (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING)) {
                        netType = "NETWORN_WIFI";
                    } else {
                        //再检测手机其他网络
                        NetworkInfo mobileInfo = connManager.getNetworkInfo(0);
                        // Type 0 is TYPE_MOBILE. A mobile link that is neither connected nor
                        // connecting, or that is absent, gives NETWORN_NONE.
                        if (mobileInfo != null) {
                            NetworkInfo.State mobileState = mobileInfo.getState();
                            String subtypeName = mobileInfo.getSubtypeName();
                            if (mobileState != null && (mobileState == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTING)) {
                                // The generation comes from the active network's subtype, a
                                // TelephonyManager network type. For example, subtype 13 (LTE)
                                // gives NETWORN_4G and subtype 2 (EDGE) gives NETWORN_2G.
                                switch(activeInfo.getSubtype()) {
                                    case 1:
                                    case 2:
                                    case 4:
                                    case 7:
                                    case 11:
                                        netType = "NETWORN_2G";
                                        break;
                                    case 3:
                                    case 5:
                                    case 6:
                                    case 8:
                                    case 9:
                                    case 10:
                                    case 12:
                                    case 14:
                                    case 15:
                                        netType = "NETWORN_3G";
                                        break;
                                    case 13:
                                        netType = "NETWORN_4G";
                                        break;
                                    default:
                                        // Subtypes outside the lists are classed by subtype name:
                                        // TD-SCDMA, WCDMA or CDMA2000 count as 3G, and anything
                                        // else becomes NETWORN_MOBILE.
                                        if (subtypeName.equalsIgnoreCase("TD-SCDMA") || subtypeName.equalsIgnoreCase("WCDMA") || subtypeName.equalsIgnoreCase("CDMA2000")) {
                                            netType = "NETWORN_3G";
                                            break;
                                        }

                                        netType = "NETWORN_MOBILE";
                                }
                            } else {
                                netType = "NETWORN_NONE";
                            }
                        } else {
                            netType = "NETWORN_NONE";
                        }
                    }
                } else {
                    netType = "NETWORN_NONE";
                }
            } else {
                netType = "NETWORN_NONE";
            }
        }

        final boolean rooted = CommonUtils.isRooted();
        final String sciSdkVersion = WbSecureDeviceFingerPrintSdk.getInstance().getSCISdkVersion();
        // The security check reports asynchronously to FingerprintCallback, and deviceInfo below
        // is built without waiting for it.
        WbSecureDeviceFingerPrintSdk.getInstance().checkDeviceSecurity(context, this.secureCheck, new FingerprintCallback(this, context));
        StringBuilder infoBuilder = new StringBuilder();
        // Produces semicolon-separated pairs such as
        // "di=<id>;dt=Android;dv=29;dm=<model>;st=NETWORN_WIFI;…;es=0;ir=false;sv=<version>". es
        // is emulatorScore as it stands now, since EmulatorCheckCallback writes that field only
        // when a check reports back.
        infoBuilder.append("di=").append(deviceId).append(";").append("dt=").append("Android").append(";").append("dv=").append(sdkVersion).append(";").append("dm=").append(deviceModel).append(";").append("st=").append(netType).append(";").append("wv=").append("v3.3.14").append(";").append("es=").append(this.emulatorScore).append(";").append("ir=").append(rooted).append(";").append("sv=").append(sciSdkVersion);
        BaseParams.deviceInfo = infoBuilder.toString();
        WeLogger.d("WbCloudFaceVerifySdk","deviceInfo:" + BaseParams.deviceInfo);
        WeLogger.d("WbCloudFaceVerifySdk","encryptUserInfo");
        String name = BaseParams.name;
        String idNo = BaseParams.idNo;
        // Encryption happens only when both name and id number are non-empty. Otherwise they stay
        // in BaseParams as given.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(idNo)) {
            // A fresh AES key is built on each call, and its RSA-encrypted form is stored in
            // BaseParams.encryptedAesKey.
            String aesKey = AesUtils.buildKey();
            WeLogger.d("WbCloudFaceVerifySdk","get AESKey");
            String encryptedKey = null;

            try {
                encryptedKey = CommonUtils.encryptRsa(aesKey.getBytes("utf8"));
                WeLogger.d("WbCloudFaceVerifySdk","get enAESKey");
                BaseParams.encryptedAesKey = encryptedKey;
            } catch (Exception keyException) {
                keyException.printStackTrace();
                StringBuilder keyErrorBuilder = new StringBuilder();
                WeLogger.e("WbCloudFaceVerifySdk","encryptClientRandomKey failed:" + keyErrorBuilder.append(keyException.getLocalizedMessage()).toString());
            }

            if (encryptedKey != null) {
                WeLogger.d("WbCloudFaceVerifySdk","start encrypt");

                try {
                    // Each value is Base64-encoded, then AES-encrypted with the key, then
                    // Base64-encoded again.
                    String encodedName = Base64.encodeToString(name.getBytes("utf8"), 0);
                    String encodedIdNo = Base64.encodeToString(idNo.getBytes("utf8"), 0);
                    name = Base64.encodeToString(AesUtils.encryptAes(encodedName, "utf8", aesKey.getBytes("utf8")), 0);
                    idNo = Base64.encodeToString(AesUtils.encryptAes(encodedIdNo, "utf8", aesKey.getBytes("utf8")), 0);
                    WeLogger.d("WbCloudFaceVerifySdk","finish encrypt");
                    // BaseParams are written only after both values have been encrypted, so an
                    // exception leaves both in their original form.
                    BaseParams.name = name;
                    BaseParams.idNo = idNo;
                    WeLogger.d("WbCloudFaceVerifySdk","param set encry info");
                } catch (Exception encryptException) {
                    encryptException.printStackTrace();
                    StringBuilder encryptErrorBuilder = new StringBuilder();
                    WeLogger.e("WbCloudFaceVerifySdk","encrypt exception:" + encryptErrorBuilder.append(encryptException.getMessage()).toString());
                }
            }
        } else {
            WeLogger.d("WbCloudFaceVerifySdk","name and id are null,no need encrypt.");
        }

        new TokenTimeoutTimer(this,context).start();


    }

    /**
     * Sends the login POST once the device token is in. Called before that, it only logs and
     * returns.
     */
    public final void startLoginRequest(Context context) {
        String loginUrl = null;
            if (!this.tokenReady) {
                WeLogger.d("WbCloudFaceVerifySdk","wait for token");
            } else {
                WeLogger.d("WbCloudFaceVerifySdk","validateAppPermission");

                this.loginRequested = true;
                WeLogger.d("WbCloudFaceVerifySdk","initLoginRequest");
                StringBuilder userIdBuilder = new StringBuilder();
                userIdBuilder.append(BaseParams.userId);
                String userId = userIdBuilder.toString();

                // Both nonce and sign are required. A missing one is reported as error 11000
                // through notifyError and leaves loginUrl null, so no request is sent.
                if (this.inputData.openApiNonce != null && this.inputData.openApiNonce.length() != 0) {
                    String nonce = this.inputData.openApiNonce;
                    WeLogger.d("WbCloudFaceVerifySdk","nonce ok");

                    if (this.inputData.openApiSign != null && this.inputData.openApiSign.length() != 0) {
                        String sign = this.inputData.openApiSign;
                        WeLogger.d("WbCloudFaceVerifySdk","sign ok");
                        WeLogger.d("WbCloudFaceVerifySdk","return url");
                        // Builds a URL such as
                        // "api/idap/v2/ssoLogin?app_id=A&version=V&nonce=N&user_id=U&sign=S", with
                        // the values inserted as given and not URL-encoded.
                        loginUrl = "api/idap/v2/ssoLogin" + "?app_id=";
                        loginUrl = loginUrl + BaseParams.appId;
                        loginUrl = loginUrl + "&version=";
                        loginUrl = loginUrl + BaseParams.version;
                        loginUrl = loginUrl + "&nonce=";
                        loginUrl = loginUrl + nonce;
                        loginUrl = loginUrl + "&user_id=";
                        loginUrl = loginUrl + userId;
                        loginUrl = loginUrl + "&sign=";
                        loginUrl = loginUrl + sign;
                    } else {
                        WeLogger.e("WbCloudFaceVerifySdk","openApiSign is null!");
                        notifyError("11000", "传入参数为空", "传入openApiSign为空");
                    }
                } else {
                    WeLogger.e("WbCloudFaceVerifySdk","openApiNonce is null!");
                    notifyError("11000", "传入参数为空", "传入openApiNonce为空");
                }

                if (loginUrl != null) {
                    WeLogger.d("WbCloudFaceVerifySdk","start login request");
                    String deviceInfo = BaseParams.deviceInfo;
                    StringBuilder infoBuilder = new StringBuilder();
                    // Appends ";tk=<extraToken>;ec=<errorCode>" and writes the result back to
                    // BaseParams.deviceInfo, so each call adds one more tk/ec pair to the string
                    // collectDeviceInfo built.
                    infoBuilder.append(deviceInfo).append(";").append("tk").append("=").append(this.extraToken).append(";").append("ec").append("=").append(this.errorCode);
                    String fullDeviceInfo = infoBuilder.toString();
                    WeLogger.d("WbCloudFaceVerifySdk","deviceInfo=" + fullDeviceInfo);
                    BaseParams.deviceInfo = fullDeviceInfo;
                    HttpClient client = this.httpClient;
                    String compareType = this.loginType;
                    boolean idCardOnly = this.idCardOnly;
                    boolean useSourceImage = this.useSourceImage;
                    LoginCallback loginCallback = new LoginCallback(this, context);
                    // The order of these checks matters. "none" always sends the plain params, and
                    // idCardOnly is checked before the idCard comparison. "sourceImage" sends user
                    // params only when useSourceImage is set. A loginType matching no branch sends
                    // nothing.
                    if (compareType.equals("none")) {
                        ReflectScoreParams params = new ReflectScoreParams();
                        // Each request tags its URL with the orderNo of the body it sends.
                        client.newPostRequest(loginUrl + "&Tag_orderNo=" + params.orderNo).body(params).execute(loginCallback);
                    } else if (idCardOnly) {
                        ReflectScoreParamsWithWeb params = new ReflectScoreParamsWithWeb();
                        client.newPostRequest(loginUrl + "&Tag_orderNo=" + params.orderNo).body(params).execute(loginCallback);
                    } else if (compareType.equals("idCard")) {
                        ReflectScoreParamsWithUser params = new ReflectScoreParamsWithUser();
                        client.newPostRequest(loginUrl + "&Tag_orderNo=" + params.orderNo).body(params).execute(loginCallback);
                    } else if (compareType.equals("sourceImage")) {
                        if (useSourceImage) {
                            ReflectScoreParamsWithUser params = new ReflectScoreParamsWithUser();
                            client.newPostRequest(loginUrl + "&Tag_orderNo=" + params.orderNo).body(params).execute(loginCallback);
                        } else {
                            ReflectScoreParams params = new ReflectScoreParams();
                            client.newPostRequest(loginUrl + "&Tag_orderNo=" + params.orderNo).body(params).execute(loginCallback);
                        }
                    }
                }
            }
    }

    /**
     * Replaces httpClient with a new instance on each call. When the system property
     * webank.verify.url is set, it overrides the base URL for both IPv4 and IPv6.
     */
    public final HttpClient createHttpClient() {
        String baseUrl;
        if (this.ipv6) {
            baseUrl = System.getProperty("webank.verify.url", "https://api-v6.verify.example/");
        } else {
            baseUrl = System.getProperty("webank.verify.url", "https://api.verify.example/");
        }

        // All three timeouts are 14 in the client's own unit, and log lines go through HttpLogger.
        this.httpClient = new HttpClient();
        //secureCheck 开启时打印body，否则不打印
        this.httpClient.getClientConfig().setTimeouts(14L, 14L, 14L)
                .setLogging(this.secureCheck ? HttpLoggingInterceptor.LogLevel.BODY : HttpLoggingInterceptor.LogLevel.NONE, true, new HttpLogger(this))
                .setBaseUrl(baseUrl);
        return this.httpClient;

    }




    /**
     * Returns the existing client, building one on first use.
     */
    public final HttpClient getHttpClient() {
        HttpClient client = this.httpClient;
        return client != null ? client : this.createHttpClient();
    }

    /**
     * Collects the UI and check options as string properties for the active_loginsdk_success and
     * light_loginsdk_success analytics events. camSwitch and blinkSafetyLevel are added only in
     * ACT mode.
     */
    final Properties buildParams()
    {
        Properties properties = new Properties();
        properties.setProperty("isShowSuccessPage",
                String.valueOf(showSuccessPage));
        properties.setProperty("isShowFailPage",
                String.valueOf(showFailPage));
        properties.setProperty("colorMode",
                colorMode);
        properties.setProperty("isCheckVideo", String.valueOf(checkVideo));
        properties.setProperty("isUploadVideo",
                String.valueOf(uploadVideo));
        properties.setProperty("isPlayVoice",
                String.valueOf(playVoice));
        properties.setProperty("isEnableCloseEyes",
                String.valueOf(this.closeEyesEnabled));
        properties.setProperty("isSimpleEmuCheck",
                String.valueOf(simpleEmuCheck));
        properties.setProperty("isIpv6", String.valueOf(ipv6));
        if (this.verifyMode.equals(FlowType.ACT)) {
            properties.setProperty("camSwitch",
                    String.valueOf(camSwitch));
            properties.setProperty("blinkSafetyLevel",
                    String.valueOf(blinkSafetyLevel));
        }
        return properties;
    }

    /**
     * The null check is repeated under the class lock, so two threads racing on the first call
     * construct only one instance.
     */
    public static FaceVerifyManager getInstance()
    {
        if (instance == null)
        {
            synchronized (FaceVerifyManager.class)
            {
                if (instance == null)
                {
                    instance = new FaceVerifyManager();
                }
            }
        }
        return instance;
    }

    /**
     * Caller-supplied session input. The Open API fields, flow type and licence key are fixed at
     * construction. Name, id type and id number start null and are set afterwards; initSdk picks
     * the idCard comparison only when both name and id number are non-empty.
     */
    public static final class InputData implements Serializable {
        public String userName = null;
        public String idType = null;
        public String idNo = null;
        public String faceId = null;
        public final String agreementNo;
        public final String openApiAppId;
        public final String openApiAppVersion;
        public final String openApiNonce;
        public final String openApiUserId;
        public final String openApiSign;
        public final FlowType verifyModeValue;
        public final String keyLicenceValue;

        public InputData(String faceId, String agreementNo, String openApiAppId, String openApiAppVersion, String openApiNonce, String openApiUserId, String openApiSign, FlowType verifyModeValue, String keyLicenceValue) {
            this.faceId = faceId;
            this.agreementNo = agreementNo;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
            this.verifyModeValue = verifyModeValue;
            this.keyLicenceValue = keyLicenceValue;
        }

        @Override
        public final String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("InputData{");
            builder.append("userName='").append(this.userName).append('\'');
            builder.append(", ").append("idType").append("='").append(this.idType).append('\'');
            builder.append(", ").append("idNo").append("='").append(this.idNo).append('\'');
            builder.append(", ").append("faceId").append("='").append(this.faceId).append('\'');
            builder.append(", ").append("agreementNo").append("='").append(this.agreementNo).append('\'');
            builder.append(", ").append("openApiAppId").append("='").append(this.openApiAppId).append('\'');
            builder.append(", ").append("openApiAppVersion").append("='").append(this.openApiAppVersion).append('\'');
            builder.append(", ").append("openApiNonce").append("='").append(this.openApiNonce).append('\'');
            builder.append(", ").append("openApiUserId").append("='").append(this.openApiUserId).append('\'');
            builder.append(", ").append("openApiSign").append("='").append(this.openApiSign).append('\'');
            builder.append(", ").append("verifyMode").append("=").append(this.verifyModeValue);
            builder.append(", ").append("keyLicence").append("='").append(this.keyLicenceValue).append('\'');
            builder.append('}');
            return builder.toString();
        }
    }


}
