/*
 * Builds signed request headers: a fresh map receives SdkConfig's default headers, then the
 * signing entries, which replace any default with the same name.
 */
package com.torderix.sdk.signing;

import com.torderix.sdk.signing.params.SignUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述: 默认请求头加上私钥签名参数
 */
public abstract class SignedHeaders {

    public static Map<String, String> buildHeaders(String text) {
        SdkConfig config = SdkConfig.getInstance();
        Map<String, String> map = new HashMap<>();
        map.putAll(config.getDefaultHeaders());
        // random is "", so buildSignString and putRandom both omit it, keeping the signed text and
        // the map consistent.
        map.putAll(SignUtils.signWithPrivateKey(
                config.config.appId,
                config.config.version,
                text,
                config.config.privateKey,
                "",
                SignUtils::buildSignString,
                SignUtils::putRandom));
        return map;
    }
}
