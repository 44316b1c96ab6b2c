/*
 * Builds the HTTP header maps for the SDK's requests from a shared RequestConfig. init2 must run
 * first to create the process-wide instance that getInstance returns, and a later call replaces
 * it. Each build method starts from a cached set of default headers and then adds fields from
 * SignUtils. The methods differ in who signs (a private key from the config secret, a public key
 * from ValueStore, or a signature supplied by the caller) and in whether a random value is
 * included. Because the signed entries are added after the defaults, they override any default
 * with the same key.
 */
package com.torderix.request;

import com.torderix.request.util.SignUtils;
import com.torderix.common.util.DeviceUtils;
import com.torderix.sdk.error.DataHelper;
import com.torderix.sdk.error.ValueStore;
import com.torderix.sdk.util.AesUtils;
import com.torderix.sdk.util.AppHolder;
import com.torderix.sdk.util.CollectionUtils;
import com.torderix.sdk.util.CryptoUtils;

import java.util.HashMap;
import java.util.Map;

public class RequestManager {
    /**
     * Assigned only by init2. While it is null, getInstance throws.
     */
    public static RequestManager instance;

    /**
     * Filled lazily by defaultHeaders and then reused; the build methods copy it into a fresh map
     * each time.
     */
    public Map<String, String> headers;
    public RequestConfig config;

    public RequestManager() {
    }

    public RequestManager(RequestConfig config) {
        this.config = config;
    }

    public static RequestManager getInstance() {
        if (instance == null) {
            throw new IllegalArgumentException("Must call init() method before call this.");
        } else {
            return instance;
        }
    }

    // Signs the log upload parameters with the given public key; null if any of them is empty.
    public static final String signLogUpload(String publicKey, String appId, String nonce, String timestamp, String message) {
        // Any empty argument makes the result null, and buildUploadHeaders still stores that null
        // under the signature key. Fields are joined in a fixed order, e.g. appId A, nonce N,
        // timestamp 1, message M gives app-id=A&nonce=N&timestamp=1&message=M before signing.
        if (!CollectionUtils.allNotEmpty(new String[]{publicKey, appId, nonce, timestamp, message})) {
            return null;
        } else {
            String msg = "app-id=" + appId +
                    "&nonce=" + nonce +
                    "&timestamp=" + timestamp +
                    "&message=" + message;
            CryptoUtils.logInfo("newLogUpLoad: " + msg);
            return CryptoUtils.signWithPublicKey(msg, publicKey);
        }
    }

    public static void init2(RequestConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("RequestConfig cannot be null.");
        }
        instance = new RequestManager(config);
    }

    private Map<String, String> defaultHeaders() {
        // Built once, on first use, from config.getSequence(), after which the cached map is
        // returned unchanged, so a later change to the config's sequence does not show up here.
        // config must be non-null, so a manager made with the no-arg constructor throws
        // NullPointerException at this point.
        if (headers == null) {
            headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Connection", "keep-alive");
            headers.put("Accept", "application/json");
            headers.put("sdk_version", config.getSequence());
            headers.put("sdkversion", config.getSequence());
            headers.put("VERSIONHEADER", "YI1.8.1");
            headers.put("COMMITID", "8f0f00dc");
            headers.put("language", "zh");
            headers.put("buildTimeStamp", "20220216-163016");
            if (CollectionUtils.isNotEmpty("1.8.1")) {
                headers.put("yxsdkVersion", "1.8.1");
            }
        }

        return headers;
    }

    public Map<String, String> buildSignedHeaders(String message, String random) {
        Map<String, String> headers = new HashMap<>();
        headers.putAll(this.defaultHeaders());
        // Signs with the public key from ValueStore.getSecondary(), using ValueStore.getTertiary()
        // in the appId slot. buildQuerySignString and putRandomOrEmpty put random both into the
        // signed string and into the headers, as an empty value when random is empty.
        Map<String, String> header = SignUtils.buildPublicSignMap(
                ValueStore.getTertiary(),
                config.getSdkVersion(),
                message,
                ValueStore.getSecondary(),
                random,
                SignUtils::buildQuerySignString,
                SignUtils::putRandomOrEmpty);
        headers.putAll(header);
        return headers;
    }

    public Map<String, String> buildUploadHeaders(String nonce, String sequence, String fileMd5) {
        Map<String, String> headers = new HashMap<>();
        // Milliseconds since the epoch as a decimal string, unlike the yyyyMMddHHmmssSSS
        // timestamps from SignUtils. The same value is both signed and sent in the timestamp
        // header.
        String timestamp = Long.toString(System.currentTimeMillis());
        // fileMd5 is the signed message. If nonce or fileMd5 is empty, signature is null and is
        // still put below.
        String signature = signLogUpload("YOUR_LOG_PUBLIC_KEY",
                "YOUR_LOG_APP_ID",
                nonce,
                timestamp,
                fileMd5);
        // The defaults go in first, so the multipart Content-Type and the other upload keys
        // written after them take precedence.
        headers.putAll(this.defaultHeaders());
        headers.put("Content-Type", "multipart/form-data");
        headers.put("app-id", "YOUR_LOG_APP_ID");
        headers.put("Accept", "application/json");
        headers.put("nonce", nonce);
        headers.put("timestamp", timestamp);
        headers.put("sequence", sequence);
        headers.put("file-md5", fileMd5);
        headers.put("signature", signature);
        headers.put("biztag", "YXSDK");
        headers.put("bundle-id", ValueStore.getQuinary());
        headers.put("app-name", "YISDK");
        headers.put("app-version", "YI1.8.1");
        headers.put("device-id", DeviceUtils.getDeviceId(AppHolder.getContext()));
        headers.put("device-type", "Android");
        headers.put("user-id", DataHelper.getUserId());
        return headers;
    }

    public void setToken(String token) {
        this.config.setToken(token);
    }

    public RequestConfig getConfig() {
        return this.config;
    }

    public Map<String, String> buildEncryptedHeaders(String message, String data) {
        Map<String, String> headers = new HashMap<>();
        headers.putAll(this.defaultHeaders());
        // data is AES-encrypted with ValueStore.getSecondary() and passed in the random slot. A
        // non-empty ciphertext is therefore both signed and sent as the random header through
        // putRandom. The config secret is the signing key and the user id fills the appId slot;
        // both stay null until setSecret and setUserId have run.
        Map<String, String> header = SignUtils.buildPrivateSignMap(
                config.getUserId(),
                config.getSdkVersion(),
                message,
                config.getSecret(),
                AesUtils.encrypt(data, ValueStore.getSecondary()),
                SignUtils::buildSignString, SignUtils::putRandom);
        headers.putAll(header);
        return headers;
    }

    public Map<String, String> buildPlainHeaders(String nonceData, String signature, String sequence) {
        Map<String, String> headers = new HashMap<>();
        headers.putAll(this.defaultHeaders());
        // Nothing is signed here. The caller's signature is sent as given, and nonce, timestamp
        // and random are parsed from nonceData rather than generated.
        Map<String, String> header = SignUtils.buildSignMap(
                this.config.getAppId(),
                nonceData,
                signature,
                this.config.getSdkVersion(),
                sequence);
        headers.putAll(header);
        return headers;
    }

    public void setSecret(String secret) {
        this.config.setSecret(secret);
    }

    public String getSdkVersion() {
        return this.config.getSdkVersion();
    }

    public void setUserId(String userId) {
        config.setUserId(userId);
    }

    public Map<String, String> buildQueryHeaders(String message) {
        Map<String, String> headers = new HashMap<>();
        headers.putAll(this.defaultHeaders());
        // Uses the same private-key signing as buildEncryptedHeaders but with an empty random.
        // buildSignString then leaves the random segment out of the signed string, and putRandom
        // writes no random header.
        Map<String, String> header = SignUtils.buildPrivateSignMap(
                config.getUserId(),
                config.getSdkVersion(),
                message,
                config.getSecret(),
                "",
                SignUtils::buildSignString,
                SignUtils::putRandom);
        headers.putAll(header);
        return headers;
    }
}
