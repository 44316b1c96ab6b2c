/*
 * Builds Volley requests for the endpoints in ApiUrls and adds them to the shared RequestQueue for
 * the application context. Replies arrive later on the given listeners. Each method first checks
 * network availability, and when offline it hands a NetworkError to the error listener and returns
 * without sending. All methods except requestAccess then run sessionChecker. On failure,
 * notifySessionFailure answers the response listener with an empty response of the expected type.
 * Bodies are JSON maps made by JsonSerializer. Headers come from the inherited buildHeaders, or
 * for requestAccess and requestCertList are assembled here from SdkConfig.
 */
package com.torderix.sdk.core.api;

import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.torderix.auth.session.AuthSdk;
import com.torderix.auth.session.SdkAuthManager;
import com.torderix.qrcode.function.FunctionalInterfaces;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response;
import com.torderix.sdk.model.AccessResponse;
import com.torderix.sdk.model.BaseResponse2;
import com.torderix.sdk.model.CertListResponse;
import com.torderix.sdk.model.CityListResponse;
import com.torderix.sdk.core.model.DeviceInfo;
import com.torderix.sdk.model.QrCodeResponse;
import com.torderix.sdk.model.RuleListResponse;
import com.torderix.sdk.core.model.SessionConfig;
import com.torderix.core.net.BwtRequest;
import com.torderix.core.net.RequestQueueHolder;
import com.torderix.sdk.signing.SdkConfig;
import com.torderix.sdk.signing.SignedHeaders;
import com.torderix.sdk.signing.params.SignUtils;
import com.torderix.sdk.signing.params.SignatureChecker;
import com.torderix.storage.BwtDataHelper;
import com.torderix.storage.ErrorCode;
import com.torderix.storage.StringStore;
import com.torderix.common.util.AesCipherUtil;
import com.torderix.common.util.HexDecoder;
import com.torderix.common.util.JsonSerializer;
import com.torderix.common.util.Md5Utils;
import com.torderix.sdk.core.util.ParamUtil;
import com.torderix.common.util.SignatureHelper;
import com.torderix.common.util.ValueChecks;
import com.torderix.core.tuple.Quadruple;

import java.util.HashMap;
import java.util.Map;

/**
 * Core API client for the network communications in the SDK.
 *
 * <p>Sends HTTP requests to the ride-code backend services for
 * SDK authentication, authorization application, QR code generation,
 * city list retrieval, rule synchronization and log uploads.</p>
 *
 * @see SignedHeaders
 * @see ApiUrls
 */
public final class RideCodeApi extends SignedHeaders {

    // Blank user ids pass; otherwise the stored session decides and, when valid, its auth parameters are applied
    private static FunctionalInterfaces.Function<String, Boolean> sessionChecker = userId -> {
        // A blank userId passes without any session lookup, and no auth params are set for it.
        boolean sessionOk = ValueChecks.isBlank(userId);
        if (!sessionOk) {
            Quadruple tuple = SignatureHelper.getSessionAuth(userId);
            // The tuple's third element is the validity flag. The fourth, second and first
            // elements are passed to setAuthParams in that order, so reordering them would
            // misassign the parameters.
            sessionOk = (Boolean) tuple.third;
            if (sessionOk) {
                SdkAuthManager.setAuthParams((String) tuple.fourth, (String) tuple.second, (String) tuple.first);
            }
        }
        return sessionOk;
    };

    private static <T extends BaseResponse2> void notifySessionFailure(Response.Listener<T> respListener, @NonNull T t) {
        // With no listener the failure is dropped silently, without even the log line below.
        boolean skipCallback = respListener == null;
        if (skipCallback) {
            return;
        }
        // 填充默认的错误字段并回调
        t.errcode = "";
        t.errmsg = "";
        // Example message: "CityListResponse" followed by the fixed failure text. Because errcode
        // is left as "" rather than an ErrorCode value, listeners see an empty response instead of
        // a coded error.
        String errorMsg = new StringBuilder().append(t.getClass().getSimpleName()).append("会话授权失败!").toString();
        SignatureHelper.logConcurrent(new StringBuilder().append("{TorderixRideCodeApi}  ").append(errorMsg).toString());
        respListener.onResponse(t);
    }

    // ---- Session Authentication ----

    public static void requestAccess(String sdkUrl, String signature, String timestamp, String cdid, String userId,
                                     Response.Listener<AccessResponse> responseListener, ErrorListener errorListener) {
        // Offline means no request is built; the error listener is called directly and must not be
        // null here.
        if (!SignatureChecker.isNetworkAvailable(AuthSdk.getAppContext())) {
            errorListener.onErrorResponse(new NetworkError());
            return;
        }

        // The request id is the MD5 of two stored strings joined together.
        String requestId = Md5Utils.md5(StringStore.getHashPrefix() + StringStore.getHashSuffix());
        // Stored auth data is passed through AesCipherUtil.encrypt with the userId, then
        // hex-encoded and URL-encoded so it can sit in the query string.
        String authData = SignUtils.urlEncode(HexDecoder.toHex(AesCipherUtil.encrypt(StringStore.getAuthData(), userId)));
        // An empty or null cdid drops the whole "&cdid=" parameter.
        String reqDesStr = (TextUtils.isEmpty(cdid)) ? "" : ("&cdid=" + cdid);
        // Plain concatenation in a fixed order: endpoint, request id, auth data, optional cdid,
        // the os flag, then encrypted terminal info. The empty-string pieces add nothing, so only
        // the literals supply separators.
        String reqURL = ApiUrls.sdkAuthUrl
                + ""
                + requestId
                + ""
                + authData
                + reqDesStr
                + "&os=android"
                + ""
                + SignUtils.urlEncode(HexDecoder.toHex(AesCipherUtil.encrypt(JsonSerializer.toJson(BwtDataHelper.getTerminalInfo()), userId)));

        SdkConfig signConfig = SdkConfig.getInstance();
        Map<String, String> postHeaderMap = new HashMap<>();
        // Defaults go in first so that the specific headers added afterwards replace any defaults
        // with the same name.
        postHeaderMap.putAll(signConfig.getDefaultHeaders());
        String appId = signConfig.config.appId;
        String version = signConfig.config.version;
        Map<String, String> headers = new HashMap<>();
        // The timestamp and nonce headers come from a session config derived from sdkUrl, while
        // the caller's timestamp argument is sent as the "sequence" header.
        SessionConfig sessionConfig = SignatureHelper.createSessionConfig(sdkUrl);
        String tamp = sessionConfig.timestamp;
        String nonce = sessionConfig.nonce;
        headers.put("appid", appId);
        headers.put("nonce", nonce);
        headers.put("timestamp", tamp);
        headers.put("version", version);
        headers.put("sequence", timestamp);
        headers.put("random", sessionConfig.random);
        headers.put("signtype", StringStore.getSignType());
        headers.put("signature", signature);
        postHeaderMap.putAll(headers);

        // Here sdkUrl fills the argument slot the other methods use for the JSON body, and the
        // final argument is null instead of a user id.
        Request request = BwtRequest.newRequest(reqURL, AccessResponse.class, postHeaderMap, sdkUrl, responseListener, errorListener, true, null);
        RequestQueueHolder.SingletonHolder.getInstance().getRequestQueue(AuthSdk.getAppContext().getApplicationContext()).add(request);
    }

    public static void requestCityList(final String userId, Response.Listener<CityListResponse> responseListener, ErrorListener errorListener) {
        if (!SignatureChecker.isNetworkAvailable(AuthSdk.getAppContext())) {
            errorListener.onErrorResponse(new NetworkError());
            return;
        }
        // Runs before the request is built, because on success it is what sets the session's auth
        // params in SdkAuthManager.
        if (!sessionChecker.apply(userId)) {
            notifySessionFailure(responseListener, new CityListResponse());
            return;
        }
        Map<String, String> postParamMap = new HashMap<>();
        // For userId "u1" the body is {"user_id":"u1"}.
        postParamMap.put("user_id", userId);
        String postBody = JsonSerializer.toJson(postParamMap);
        Request request = BwtRequest.newRequest(ApiUrls.regionListUrl, CityListResponse.class, buildHeaders(postBody), postBody, responseListener, errorListener, true, userId);
        RequestQueueHolder.SingletonHolder.getInstance().getRequestQueue(AuthSdk.getAppContext().getApplicationContext()).add(request);
    }

    public static void requestCertList(final String userId, final String cityCode, String authUserId, Response.Listener<CertListResponse> responseListener, ErrorListener errorListener) {
        if (!SignatureChecker.isNetworkAvailable(AuthSdk.getAppContext())) {
            errorListener.onErrorResponse(new NetworkError());
            return;
        }
        if (!sessionChecker.apply(userId)) {
            notifySessionFailure(responseListener, new CertListResponse());
            return;
        }
        Map<String, String> postParamMap = new HashMap<>();
        postParamMap.put("user_id", userId);
        // The city code is sent under the key "card_id".
        postParamMap.put("card_id", cityCode);
        // Terminal info is encrypted with authUserId, not userId, and hex-encoded without URL
        // encoding since it goes in the JSON body.
        postParamMap.put("terminal_info", HexDecoder.toHex(AesCipherUtil.encrypt(JsonSerializer.toJson(BwtDataHelper.getTerminalInfo()), authUserId)));
        String postBody = JsonSerializer.toJson(postParamMap);
        String url = ApiUrls.authApplyUrl;
        SdkConfig signConfig = SdkConfig.getInstance();
        Map<String, String> postHeaderMap = new HashMap<>();
        postHeaderMap.putAll(signConfig.getDefaultHeaders());
        // The secret combines authUserId with the stored sign key. The signature is then built
        // from appId, version, the exact body string, the private key and that secret, so the body
        // must not change after signing.
        String secret = ParamUtil.buildSecret(authUserId, StringStore.getSignKey());
        Map<String, String> signature = SignUtils.signWithPrivateKey(signConfig.config.appId, signConfig.config.version, postBody, signConfig.config.privateKey, secret, SignUtils::buildSignString, SignUtils::putRandom);
        // Signature headers are merged after the defaults and replace any defaults with the same
        // name.
        postHeaderMap.putAll(signature);
        Request request = BwtRequest.newRequest(url, CertListResponse.class, postHeaderMap, postBody, responseListener, errorListener, true, userId);
        RequestQueueHolder.SingletonHolder.getInstance().getRequestQueue(AuthSdk.getAppContext().getApplicationContext()).add(request);
    }

    public static void requestQrCode(final String userId, String cityCode, String serviceScope,
                                     String lng, String lat, Response.Listener<QrCodeResponse> responseListener, ErrorListener errorListener) {
        if (!SignatureChecker.isNetworkAvailable(AuthSdk.getAppContext())) {
            errorListener.onErrorResponse(new NetworkError());
            return;
        }
        if (!sessionChecker.apply(userId)) {
            notifySessionFailure(responseListener, new QrCodeResponse());
            return;
        }
        Map<String, String> postParamMap = new HashMap<>();
        postParamMap.put("user_id", userId);
        postParamMap.put("card_id", cityCode);
        postParamMap.put("service_scope", serviceScope);
        // Coordinates are passed as the caller's strings, without parsing or range checks.
        postParamMap.put("lng", lng);
        postParamMap.put("lat", lat);
        String postBody = JsonSerializer.toJson(postParamMap);
        Request request = BwtRequest.newRequest(ApiUrls.qrCodeUrl, QrCodeResponse.class, buildHeaders(postBody), postBody, responseListener, errorListener, true, userId);
        RequestQueueHolder.SingletonHolder.getInstance().getRequestQueue(AuthSdk.getAppContext().getApplicationContext()).add(request);
    }

    public static void requestRules(final String userId, String cityCode, Response.Listener<RuleListResponse> responseListener, ErrorListener errorListener) {
        if (!SignatureChecker.isNetworkAvailable(AuthSdk.getAppContext())) {
            errorListener.onErrorResponse(new NetworkError());
            return;
        }
        if (!sessionChecker.apply(userId)) {
            notifySessionFailure(responseListener, new RuleListResponse());
            return;
        }
        Map<String, String> postParamMap = new HashMap<>();
        postParamMap.put("user_id", userId);
        // The city code again goes under "card_id", as in the cert-list request.
        postParamMap.put("card_id", cityCode);
        String postBody = JsonSerializer.toJson(postParamMap);
        Request request = BwtRequest.newRequest(ApiUrls.ruleUrl, RuleListResponse.class, buildHeaders(postBody), postBody, responseListener, errorListener, true, userId);
        RequestQueueHolder.SingletonHolder.getInstance().getRequestQueue(AuthSdk.getAppContext().getApplicationContext()).add(request);
    }

    public static void uploadLog(DeviceInfo deviceInfo, Response.Listener<BaseResponse2> respListener, ErrorListener errorListener) {
        if (!SignatureChecker.isNetworkAvailable(AuthSdk.getAppContext())) {
            // Unlike the other methods, a null error listener is tolerated here.
            if (errorListener != null) {
                errorListener.onErrorResponse(new NetworkError());
            }
            return;
        }
        // A blank userId gets an immediate response carrying the error code stored under the
        // legacy key, before any session check. respListener is not null-checked on this path.
        if (ValueChecks.isBlank(deviceInfo.userId)) {
            BaseResponse2 t = new BaseResponse2();
            t.errcode = ErrorCode.fromLegacyKey("UPLOADLOG_PARAMETER_IS_EMPTY").code;
            t.errmsg = "";
            respListener.onResponse(t);
            return;
        }
        if (!sessionChecker.apply(deviceInfo.userId)) {
            notifySessionFailure(respListener, new BaseResponse2());
            return;
        }
        Map<String, String> postParamMap = new HashMap<>();
        // 用户 userId
        if (!TextUtils.isEmpty(deviceInfo.userId)) {
            postParamMap.put("user_id", deviceInfo.userId);
            // 手机号码
            if (!TextUtils.isEmpty(deviceInfo.phone)) {
                postParamMap.put("phone", deviceInfo.phone);
            }
            // device_type
            postParamMap.put("device_type", "android");
            // mobile_operating_system
            int version = Build.VERSION.SDK_INT;
            // SDK_INT is sent as a decimal string, for example 28 becomes "28".
            postParamMap.put("system_version", "" + (version));
            // 手机类型
            postParamMap.put("mobile_brand", Build.BRAND);
            // 设备Id
            if (!TextUtils.isEmpty(deviceInfo.deviceId)) {
                postParamMap.put("device_id", deviceInfo.deviceId);
            }

            // imei
            if (!TextUtils.isEmpty(deviceInfo.imei)) {
                postParamMap.put("imei", deviceInfo.imei);
            }

            // imsi
            if (!TextUtils.isEmpty(deviceInfo.imsi)) {
                postParamMap.put("imsi", deviceInfo.imsi);
            }

            // mac
            if (!TextUtils.isEmpty(deviceInfo.macAddress)) {
                postParamMap.put("mac_address", deviceInfo.macAddress);
            }
            // TOTAL DISK
            if (!TextUtils.isEmpty(deviceInfo.totalDisk)) {
                postParamMap.put("total_disk", deviceInfo.totalDisk);
            }

            // USED DISK
            if (!TextUtils.isEmpty(deviceInfo.usedDisk)) {
                postParamMap.put("used_disk", deviceInfo.usedDisk);
            }

            // This field and the app fields below are added without an emptiness check, so they
            // may carry empty or null values.
            postParamMap.put("network_type", deviceInfo.networkType);
            // 经度
            if (!TextUtils.isEmpty(deviceInfo.longitude)) {
                postParamMap.put("longitude", deviceInfo.longitude);
            }
            // 纬度
            if (!TextUtils.isEmpty(deviceInfo.latitude)) {
                postParamMap.put("latitude", deviceInfo.latitude);
            }

            // 日志关联的 卡 ID
            if (!TextUtils.isEmpty(deviceInfo.cardId)) {
                postParamMap.put("card_id", deviceInfo.cardId);
            }

            // 应用名称
            postParamMap.put("app_name", deviceInfo.appName);
            // 包名
            postParamMap.put("bundle_id", deviceInfo.bundleId);
            // 应用版本号
            postParamMap.put("app_version", deviceInfo.appVersion);
            // 应用版本号
            postParamMap.put("app_version_code", deviceInfo.appVersionCode);

            // 是否越狱
            if (!TextUtils.isEmpty(deviceInfo.jailbreaking)) {
                postParamMap.put("jailbreaking", deviceInfo.jailbreaking);
            }
            // 分辨率
            postParamMap.put("resolution", deviceInfo.resolution);
            // The log file content and its name travel inside the JSON body, so the body, and
            // therefore the request, grows with the file.
            postParamMap.put("file", deviceInfo.file);
            postParamMap.put("file_name", deviceInfo.fileName);
            String postBody = JsonSerializer.toJson(postParamMap);
            // The id passed with the request comes from BwtDataHelper.getUserId(), not
            // deviceInfo.userId.
            Request request = BwtRequest.newRequest(ApiUrls.logUploadUrl, BaseResponse2.class, buildHeaders(postBody), postBody, respListener, errorListener, true, BwtDataHelper.getUserId());
            RequestQueueHolder.SingletonHolder.getInstance().getRequestQueue(AuthSdk.getAppContext().getApplicationContext()).add(request);
        }
    }
}
