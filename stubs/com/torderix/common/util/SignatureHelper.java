// Stand-in for the ride SDK's missing helper hub: logging, time formats, session and certificate look-ups, QR code generation and request signing.
package com.torderix.common.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.nfc.NfcAdapter;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torderix.a.a.qrcode.QrcodeProviders;
import com.torderix.a.a.qrcode.Signer;
import com.torderix.auth.session.AuthSdk;
import com.torderix.auth.session.SessionAuthManager;
import com.torderix.core.tuple.Pair2;
import com.torderix.core.tuple.Quadruple;
import com.torderix.logger.LogFacade;
import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.qrcode.request.AuthCache;
import com.torderix.qrcode.request.QrAuthChecker;
import com.torderix.qrcode.request.SessionAuthHelper;
import com.torderix.sdk.callback.AuthRequest;
import com.torderix.sdk.core.api.RideCodeApi;
import com.torderix.sdk.core.common.UserRegistry;
import com.torderix.sdk.core.model.DeviceInfo;
import com.torderix.sdk.core.model.SessionConfig;
import com.torderix.sdk.model.BaseResponse2;
import com.torderix.sdk.model.CertListResult;
import com.torderix.sdk.model.CertRule;
import com.torderix.sdk.model.QrCodeInfo;
import com.torderix.sdk.model.RuleListResult;
import com.torderix.sdk.signing.SignPlainText;
import com.torderix.sdk.signing.params.SignFunction;
import com.torderix.sdk.signing.params.SignatureChecker;
import com.torderix.storage.BwtDataHelper;
import com.torderix.storage.StringStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class SignatureHelper {

    private SignatureHelper() {
    }

    /** Builds the (public, private) key pair a QR builder signs with from the user's secrets. */
    public interface KeyPairBuilder {
        Pair2 buildPair(String type, String publicSecret, String privateSecret);
    }

    /** RSA keys stay as issued (Base64); SM2 keys are used as hex, so Base64 ones are converted. */
    public static final KeyPairBuilder sm2PairBuilder = (type, publicSecret, privateSecret) -> {
        if ("RSA".equals(type)) {
            return new Pair2<>(publicSecret, privateSecret);
        }
        return new Pair2<>(toHexKey(publicSecret), toHexKey(privateSecret));
    };

    private static String toHexKey(String key) {
        if (TextUtils.isEmpty(key) || HexUtils.isHex(key)) {
            return key;
        }
        try {
            return HexUtils.toHex(Base64.decode(key, Base64.NO_WRAP));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static void logConcurrent(String message) {
        LogUtils.debug(message);
        LogFacade.debug("BwtRideCodeSdk", message);
    }

    /** Does nothing and is always true; kept because initialize calls it. */
    public static boolean alwaysTrue() {
        return true;
    }

    public static String appendSlash(String url) {
        if (url == null) {
            return null;
        }
        return url.endsWith("/") ? url : url + "/";
    }

    // ---- time ----

    public static String formatDate(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String formatNow(String pattern) {
        return formatDate(new Date(), pattern);
    }

    /** Whole seconds since 1970-01-01, the time unit the QR code layouts write in hex. */
    public static long toEpochOffsetSeconds(Date date) {
        return date == null ? 0L : date.getTime() / 1000L;
    }

    /**
     * Reads the backend's time strings: "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss" or epoch
     * milliseconds. Blank or unreadable text gives 0, which every caller treats as expired.
     */
    public static long parseTimestamp(String time) {
        if (ValueChecks.isBlank(time)) {
            return 0L;
        }
        String text = time.trim();
        try {
            if (text.contains("-")) {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(text).getTime();
            }
            if (text.length() == 14) {
                return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).parse(text).getTime();
            }
            return Long.parseLong(text);
        } catch (ParseException | NumberFormatException e) {
            logConcurrent("parseTimestamp fail: " + time);
            return 0L;
        }
    }

    public static boolean isExpired(String time) {
        return System.currentTimeMillis() > parseTimestamp(time);
    }

    /**
     * The device clock minus the server clock, in ms. The server's time is taken as the middle of
     * the request (sent at requestTime, answered by localTime).
     */
    public static long calcTimeOffset(long requestTime, long localTime, String serverTime) {
        long server = parseTimestamp(serverTime);
        if (server == 0L) {
            return 0L;
        }
        return requestTime + (localTime - requestTime) / 2 - server;
    }

    // ---- device ----

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static boolean isNfcEnabled() {
        Context context = AuthSdk.getAppContext();
        NfcAdapter adapter = context == null ? null : NfcAdapter.getDefaultAdapter(context);
        return adapter != null && adapter.isEnabled();
    }

    // ---- session ----

    /** Reads the app's signed session text: "user_id=..&timestamp=..&nonce=..&random=..". */
    public static SessionConfig createSessionConfig(String authText) {
        SessionConfig config = new SessionConfig();
        if (authText == null) {
            return config;
        }
        for (String pair : authText.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            if ("user_id".equals(key) || "userId".equals(key)) {
                config.userId = value;
            } else if ("timestamp".equals(key)) {
                config.timestamp = value;
            } else if ("nonce".equals(key)) {
                config.nonce = value;
            } else if ("random".equals(key)) {
                config.random = value;
            }
        }
        return config;
    }

    public static SessionAuthHelper getSessionWrapper(String userId) {
        return new SessionAuthHelper(ValueChecks.isBlank(userId) ? null : AuthCache.Holder.getInstance().getAccessResult(userId));
    }

    /** (accessAppId, private secret, valid, public secret) of the stored session. */
    public static Quadruple<String, String, Boolean, String> getSessionAuth(String userId) {
        Quadruple<Boolean, String, String, String> access = getSessionWrapper(userId).verifyAccess();
        return new Quadruple<>(access.fourth, access.third, access.first, access.second);
    }

    /**
     * (passed, message or error code, loaded within the last 5 s, _) for the user's certificate in
     * this city and scope.
     */
    public static Quadruple<Boolean, String, Boolean, Boolean> checkSession(String userId, String cityId, String serviceScope) {
        CertListResult certListResult = ValueChecks.allNotBlank(userId, cityId) ? AuthCache.Holder.getInstance().getCertListResult(userId, cityId) : null;
        return new QrAuthChecker(certListResult).checkQrAuth(userId, cityId, serviceScope);
    }

    /** Session authorization; onSuccess runs once the session is valid, onError gets (code, message). */
    public static void runWithCallback(String userId, String cityId, AuthRequest authRequest, Runnable onSuccess, FunctionalInterfaces.BiConsumer onError, String tag) {
        SessionAuthManager.getInstance().requestSessionAuth(userId, cityId, authRequest, new SessionAuthCallback(onSuccess, onError), tag);
    }

    /** QR code issuing authorization; onFail gets (needs session auth, code, message). */
    public static void startDeferred(String userId, String cityId, String serviceScope, String tag, Runnable onSuccess, FunctionalInterfaces.Consumer3 onFail) {
        AuthSdk.qrAuth(userId, cityId, serviceScope, tag, new QrAuthCallback(tag, onSuccess, onFail));
    }

    /** True when the backend names a force-refresh time other than the one last seen. */
    public static boolean isForceRefreshNeeded(String userId, String cityId, RuleListResult result) {
        if (result == null || ValueChecks.isBlank(result.forceRefreshTime)) {
            return false;
        }
        return !result.forceRefreshTime.equals(BwtDataHelper.getQrCodeRuleForceRefreshTime(userId, cityId));
    }

    // ---- certificates and QR codes ----

    /** The user's certificate for the city whose service scope covers serviceScope. */
    public static CertRule findCertInfo(String userId, String cityId, String serviceScope) {
        if (!ValueChecks.allNotBlank(userId, cityId, serviceScope)) {
            return null;
        }
        CertListResult result = AuthCache.Holder.getInstance().getCertListResult(userId, cityId);
        if (result == null || !ValueChecks.isNotEmptyCollection(result.certList)) {
            return null;
        }
        List<CertRule> certs = result.certList;
        for (CertRule cert : certs) {
            if (cert != null && NumericPairChecker.matchesCodes(serviceScope, cert.serviceScope)) {
                return cert;
            }
        }
        return null;
    }

    /** The user secret arrives AES-encrypted (Base64) with the session's secret key. */
    public static String transformString(String encrypted, String secretKey) {
        if (ValueChecks.isBlank(encrypted) || ValueChecks.isBlank(secretKey)) {
            return encrypted;
        }
        return AesCipherUtil.decryptFromBase64(encrypted, secretKey);
    }

    /** The criterion script is AES-encrypted (Base64) with the app key; blank when there is none. */
    public static String decryptAppKey(String criterionScript) {
        if (ValueChecks.isBlank(criterionScript)) {
            return "";
        }
        String script = AesCipherUtil.decryptFromBase64(criterionScript, StringStore.getThirdValue());
        return script == null ? "" : script;
    }

    /** Offline code from the builder registered for the certificate's criterion type and version. */
    public static QrCodeInfo generateQrCode(String userId, String cityId, CertRule certRule) {
        if (certRule == null) {
            return null;
        }
        Signer signer = QrcodeProviders.Holder.getInstance().providers.get(QrcodeProviders.buildKey(certRule.criterionType, certRule.criterionVersion));
        if (signer == null) {
            logConcurrent(String.format("no qrcode builder for [%s, %s]", certRule.criterionType, certRule.criterionVersion));
            return null;
        }
        return signer.sign(userId, cityId, certRule);
    }

    /**
     * Runs the certificate's criterion script in a WebView: the script gets the certificate as
     * JSON and returns the code text. Results come back on the main thread.
     */
    public static void requestQrCode(final String script, String userId, String cityId, final CertRule certRule,
                                     final FunctionalInterfaces.Consumer onResult, final FunctionalInterfaces.BiConsumer onError) {
        final Context context = AuthSdk.getAppContext();
        if (context == null) {
            onError.accept("requestQrCode", "context is null");
            return;
        }
        final String call = "(function(cert){" + script + "})(" + JsonSerializer.toJson(certRule) + ")";
        MainThreadPoster.postToMainThread(() -> {
            WebView webView = new WebView(context);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.evaluateJavascript(call, value -> {
                String data = value == null ? null : value.replaceAll("^\"|\"$", "");
                if (ValueChecks.isBlank(data) || "null".equals(data)) {
                    onError.accept("requestQrCode", "script returned no code");
                    return;
                }
                QrCodeInfo info = new QrCodeInfo();
                info.setQrcodeFormat(certRule.qrcodeFormat);
                info.setQrcodeMode("1");
                info.setCreateTime(formatNow("yyyyMMddHHmmss"));
                info.setExpiresIn(certRule.expiresIn);
                info.setQrcodeData(data);
                onResult.accept(info);
            });
        });
    }

    // ---- signing ----

    /** Hex HMAC-SHA256 of text under key. */
    public static String hashWithKey(String text, String key) {
        if (text == null || ValueChecks.isBlank(key)) {
            return null;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
            return HexUtils.toHex(mac.doFinal(text.getBytes("UTF-8")));
        } catch (Exception e) {
            logConcurrent("hashWithKey fail: " + e.getMessage());
            return null;
        }
    }

    /** Base64 RSA signature of text with a PKCS#8 (Base64) private key: SHA256 for "RSA2", SHA1 otherwise. */
    public static String signPayload(String text, String privateKey, String signType) {
        if (text == null || ValueChecks.isBlank(privateKey)) {
            return null;
        }
        try {
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.NO_WRAP)));
            Signature signature = Signature.getInstance("RSA".equals(signType) ? "SHA1withRSA" : "SHA256withRSA");
            signature.initSign(key);
            signature.update(text.getBytes("UTF-8"));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            logConcurrent("signPayload fail: " + e.getMessage());
            return null;
        }
    }

    // ---- logs ----

    /** Sends each zipped log archive to the log service and deletes the ones it accepted. */
    public static void uploadLogs(Context context) {
        String userId = BwtDataHelper.getUserId();
        for (final File archive : LogFacade.collectArchives()) {
            DeviceInfo info = new DeviceInfo();
            info.userId = userId;
            info.deviceId = DeviceUtils.getDeviceId(context);
            info.networkType = "";
            info.appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
            info.bundleId = context.getPackageName();
            info.appVersion = DeviceUtils.getVersionName(context);
            info.appVersionCode = String.valueOf(DeviceUtils.getVersionCode(context));
            info.resolution = context.getResources().getDisplayMetrics().widthPixels + "*" + context.getResources().getDisplayMetrics().heightPixels;
            info.fileName = archive.getName();
            try {
                info.file = Base64.encodeToString(readAll(archive), Base64.NO_WRAP);
            } catch (IOException e) {
                logConcurrent("uploadLogs read fail: " + e.getMessage());
                continue;
            }
            RideCodeApi.uploadLog(info, new Response.Listener<BaseResponse2>() {
                @Override
                public void onResponse(BaseResponse2 response) {
                    if (response != null && response.isOk()) {
                        archive.delete();
                        BwtDataHelper.saveUploadLogDate();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    logConcurrent("uploadLogs fail: " + error);
                }
            });
        }
    }

    private static byte[] readAll(File file) throws IOException {
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
        }
        return data;
    }

    // ---- the Yi SDK's signed messages ----

    /**
     * The platform's signature of a message to the page (cgyxVerify): RSA over
     * "appid=..&message=body&nonce=..&sequence=..&timestamp=.." with the platform public key.
     */
    public static boolean verifySignature(String userId, String signature, String body, String timestamp, String nonce, String sequence) {
        return SignatureChecker.verify(StringStore.getThirdValue(), timestamp, nonce, sequence, signature, body, StringStore.getPlatformPublicKey());
    }

    /**
     * The member's signature of a page's message (cgyxSign): HMAC-SHA256 of the SDK's plain text
     * (SignPlainText) under the member's session secret; null without a session.
     */
    public static String buildSdkSignature(String memberId, String body, String timestamp, String nonce, String version, String sequence, String signType, String random) {
        String userId = UserRegistry.SingletonHolder.getInstance().getUserId(memberId);
        if (ValueChecks.isBlank(userId)) {
            userId = memberId;
        }
        String text = SignPlainText.INSTANCE.apply3(BwtDataHelper.getAccessAppId(userId), version, random, body, timestamp, nonce, sequence);
        return SignFunction.INSTANCE.apply2(text, BwtDataHelper.getAccessPrivateSecret(userId), signType);
    }

    /** As buildSdkSignature for the app itself (cgyxSignWithPlatFormPublicKey): keyed with the platform public key. */
    public static String getSdkSignatureWithPlatformKey(String body, String timestamp, String nonce, String version, String sequence, String signType, String random) {
        String text = SignPlainText.INSTANCE.apply3(StringStore.getThirdValue(), version, random, body, timestamp, nonce, sequence);
        return SignFunction.INSTANCE.apply2(text, StringStore.getPlatformPublicKey(), signType);
    }
}
