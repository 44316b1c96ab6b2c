/*
 * Checks a request's signature headers against its body with SignatureChecker. The public key
 * comes from StringStore when the request's appId is the platform's own or no accessKey is given.
 * Otherwise it comes from the AccessResult cached in AuthCache for that accessKey. Any failed
 * check is logged with the body, headers and keys, with the private key masked, and returns false.
 */
package com.torderix.common.util;

import com.torderix.sdk.model.AccessResult;
import com.torderix.qrcode.request.AuthCache;
import com.torderix.sdk.signing.SdkConfig;
import com.torderix.sdk.signing.params.SignatureChecker;
import com.torderix.storage.StringStore;

import java.util.Map;

/**
 * 签名验证
 */
public final class SignatureVerifier {
    /**
     * Returns true only when SignatureChecker.verify accepts the appId, timestamp, nonce, sequence
     * and signature headers together with the body as text.
     */
    public static boolean verifySignature(Map<String, String> headers, byte[] body, String accessKey) {
        if (ValueChecks.allNotNull(headers, body)) {
            boolean bwtResult = false;
            AccessResult accessResult = null;
            // The body is turned into text with the platform default charset before verification.
            String bodyS = new String(body);
            // appId and signature are each looked up under two spellings, and the second is used
            // only when the first is blank.
            String appId = headers.get("appId");
            if (ValueChecks.isBlank(appId)) {
                appId = headers.get("appid");
            }

            String signature = headers.get("signature");
            if (ValueChecks.isBlank(signature)) {
                signature = headers.get("Signature");
            }

            String nonce = headers.get("nonce");
            String timestamp = headers.get("timestamp");
            String sequence = headers.get("sequence");
            SdkConfig.getInstance();
            String appPublicKey = null;
            String appPrivateKey = null;
            String appId2 = null;
            // 公钥
            String k = StringStore.getPlatformPublicKey();
            // The platform key path is taken when the appId matches the platform's or accessKey is
            // blank; if that verification fails, the other key is not tried.
            if (ValueChecks.isStringEqual(appId, StringStore.getPlatformAppId()) || ValueChecks.isBlank(accessKey)) {
                bwtResult = SignatureChecker.verify(appId, timestamp, nonce, sequence, signature, bodyS, k);
                if (bwtResult) {
                    return true;
                }
            } else {
                // A missing cache entry leaves the keys null, so verification is skipped and the
                // method falls through to the failure log.
                accessResult = AuthCache.Holder.getInstance().getAccessResult(accessKey);

                if (ValueChecks.isNotNull(accessResult)) {
                    appPublicKey = accessResult.accessPublicSecret;
                    appId2 = accessResult.accessAppId;
                    appPrivateKey = accessResult.accessPrivateSecret;
                }

                if (ValueChecks.isNotBlank(appPublicKey)) {
                    bwtResult = SignatureChecker.verify(appId, timestamp, nonce, sequence, signature, bodyS, appPublicKey);
                    if (bwtResult) {
                        return true;
                    }
                }
            }

            // 私钥不写入日志
            SignatureHelper.logConcurrent("本地验签失败：body:" + bodyS + "; \nheader:" + JsonSerializer.mapToJson(headers) + "; \nappid:" + appId + "; \nplatPublicKey:" + (k) + "; \naccessappid:" + appId2 + "; \naccesspublickey:" + appPublicKey + "; \naccessprivatekey:" + (appPrivateKey == null ? null : "******"));
            return false;
        } else {
            // Reached when ValueChecks.allNotNull rejects headers or body.
            SignatureHelper.logConcurrent("本地验签失败：参数为空!\nbody:" + body + "; \nheader:" + JsonSerializer.mapToJson(headers));
            return false;
        }
    }
}
