/*
 * Process-wide holder for the ClientConfig used in signing. init must run before getInstance,
 * which throws otherwise. Each init replaces the instance, which also drops the cached header map.
 * getDefaultHeaders builds that map once. The static signParams hashes a fixed-order parameter
 * string with a key and needs no instance.
 */
package com.torderix.sdk.signing;

import com.torderix.common.util.SignatureHelper;
import com.torderix.common.util.ValueChecks;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述: 密钥等配置信息
 */
public final class SdkConfig {

    private static SdkConfig instance = null;

    private SdkConfig(ClientConfig config0) {
        config = config0;
    }

    private SdkConfig() {
    }

    public ClientConfig config;

    public static void init(ClientConfig config) {
        instance = new SdkConfig(config);
    }

    /**
     * 默认的请求网络的请求头
     */
    private Map<String, String> defaultHeaders;


    public final Map<String, String> getDefaultHeaders() {
        // Built lazily on the first call and cached. Both sdk version headers take
        // config.sdkVersion at that moment, so a later config change is not reflected. The cached
        // map itself is returned, so a caller writing into it changes the defaults for every later
        // caller; SignedHeaders copies it into a new map first.
        if (defaultHeaders == null) {
            defaultHeaders = new HashMap<>();
            defaultHeaders.put("Accept-Encoding", "gzip, deflate");
            defaultHeaders.put("Content-Type", "application/json");
            defaultHeaders.put("Connection", "keep-alive");
            defaultHeaders.put("Accept", "application/json");
            defaultHeaders.put("sdk_version", config.sdkVersion);
            defaultHeaders.put("sdkversion", config.sdkVersion);
            defaultHeaders.put("VERSIONHEADER", "YI1.6.6");
            defaultHeaders.put("COMMITID", "d8d100af");
            defaultHeaders.put("language", "zh");
            defaultHeaders.put("buildTimeStamp", "20210408-104905");
            if (ValueChecks.isNotBlank("1.6.6")) {
                defaultHeaders.put("yxsdkVersion", "1.6.6");
            }
        }
        return defaultHeaders;
    }

    /**
     * Returns null if any argument is blank. Pair order is fixed, e.g.
     * app-id=a&nonce=n&timestamp=t&message=m.
     */
    public static final String signParams(String key, String appid, String nonce, String timestamp, String text) {
        if (!ValueChecks.allNotBlank(key, appid, nonce, timestamp, text)) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("app-id=" + appid);
        stringBuilder.append("&nonce=" + nonce);
        stringBuilder.append("&timestamp=" + timestamp);
        stringBuilder.append("&message=" + text);
        // The unsigned text is logged before hashing; for the example above the line reads
        // "newLogUpLoad: app-id=a&nonce=n&timestamp=t&message=m". The key is not logged.
        SignatureHelper.logConcurrent("newLogUpLoad: " + stringBuilder.toString());
        return SignatureHelper.hashWithKey(stringBuilder.toString(), key);
    }

    public static SdkConfig getInstance() {
        if (instance == null) {
            // Signals that init was never called; callers such as SignedHeaders.buildHeaders let
            // it propagate.
            throw new IllegalArgumentException("Must call init() method before call this.");
        }
        return instance;
    }

}
