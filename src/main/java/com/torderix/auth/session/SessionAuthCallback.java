/*
 * Handles the response to the session-authorization request. A null or non-ok response fails the
 * VoidCallback. For an ok one, both access secrets are decrypted with secretKey. When they and the
 * app id are non-blank, the result is cached per user, the user id and credentials are persisted
 * and SdkConfig is updated. A valid result also yields a CertListResult passed to saveQrCodeAuth.
 * Content failures map to SESSION_AUTH_RESULT_VERIFY_FAILED, and onSuccess runs only after all
 * stores have finished.
 */
package com.torderix.auth.session;

import android.text.TextUtils;

import com.torderix.sdk.callback.VoidCallback;
import com.torderix.sdk.model.AccessResponse;
import com.torderix.sdk.model.AccessResult;
import com.torderix.sdk.model.CertListResult;
import com.torderix.qrcode.request.AuthCache;
import com.android.volley.Response;
import com.torderix.storage.BwtDataHelper;
import com.torderix.storage.ErrorCode;
import com.torderix.common.util.AesCipherUtil;
import com.torderix.common.util.LogUtils;
import com.torderix.common.util.SignatureHelper;
import com.torderix.common.util.ValueChecks;
import com.torderix.logger.LogFacade;
import com.torderix.core.tuple.Pair2;

final class SessionAuthCallback implements Response.Listener {
    /**
     * Called without a null check on every path, so it must be non-null.
     */
    private final VoidCallback callback;
    private final String userId;
    private final String cityId;
    private final String secretKey;
    /**
     * Server timestamp handed to saveQrCodeAuth for each rule's clock offset.
     */
    private final long timestamp;

    @Override
    public final void onResponse(Object responseObject) {
        AccessResponse response = (AccessResponse) responseObject;
        if (response == null) {
            ErrorCode errorCode = ErrorCode.fromLegacyKey("PLATFORM_RESPONSE_SESSIONAUTH_RESULT_ISNULL");
            // A null response gets its own PLATFORM_RESPONSE_SESSIONAUTH_RESULT_ISNULL code,
            // distinct from the verify-failed code used for bad content.
            callback.onFail(errorCode.code, errorCode.message);
        } else if (response.isOk()) {
            AccessResult accessResult = response.result;
            Pair2<Boolean, String> saveResult;
            // Each validation failure builds a false pair whose message is only logged; the caller
            // sees the generic verify-failed code.
            if (TextUtils.isEmpty(userId)) {
                saveResult = new Pair2<>(false, "userid  is empty!");
            } else if (accessResult == null) {
                saveResult = new Pair2<>(false, "SessionAuth Result is null!");
            } else {
                // Both secrets are decrypted from Base64 with secretKey; any blank result fails
                // the check below and nothing is stored.
                String publicKey = AesCipherUtil.decryptFromBase64(accessResult.accessPublicSecret, secretKey);
                String privateKey = AesCipherUtil.decryptFromBase64(accessResult.accessPrivateSecret, secretKey);
                String accessAppId = accessResult.accessAppId;
                if (!ValueChecks.allNotBlank(publicKey, privateKey, accessAppId)) {
                    LogFacade.errorWithContext("w", "Util", "saveSdkAuth", "sdk授权存储失败：凭证为空");
                    LogUtils.debug("-->sdk授权存储失败：凭证为空");
                    saveResult = new Pair2<>(false, "one of publicKey,privateKey,accessAppId is null!");
                } else {
                    // Only masked placeholders are logged, never the decrypted keys.
                    SignatureHelper.logConcurrent("save:********");
                    SignatureHelper.logConcurrent("publicKey: ********");
                    SignatureHelper.logConcurrent("privateKey: ********");
                    // The decrypted keys replace the encrypted ones on the result object before it
                    // is cached, so the access cache holds the decrypted form.
                    accessResult.accessPublicSecret = publicKey;
                    accessResult.accessPrivateSecret = privateKey;
                    AuthCache authCache = AuthCache.Holder.getInstance();
                    if (ValueChecks.isNotBlank(userId)) {
                        if (accessResult != null) {
                            authCache.accessCache.put(userId, accessResult);
                        } else {
                            authCache.accessCache.remove(userId);
                        }
                    }
                    AuthCache.Holder.getInstance().refreshCaches();
                    // Order is in-memory cache, then persisted user id and credentials keyed by
                    // user, then SdkConfig.
                    BwtDataHelper.setUserId(userId);
                    BwtDataHelper.setAccessAppId(userId, accessAppId);
                    BwtDataHelper.setAccessPublicSecret(userId, publicKey);
                    BwtDataHelper.setAccessPrivateSecret(userId, privateKey);
                    SdkAuthManager.setAuthParams(publicKey, privateKey, accessAppId);
                    // The cert list is saved only for a valid result; otherwise any cert list
                    // already cached for this user and city stays as it was.
                    if (accessResult.isValid()) {
                        CertListResult certListResult;
                        if (!accessResult.isValid()) {
                            certListResult = null;
                        } else {
                            certListResult = new CertListResult();
                            certListResult.authRefreshTime = accessResult.authRefreshTime;
                            certListResult.refreshPeriod = accessResult.refreshPeriod;
                            certListResult.ruleRefreshTime = accessResult.ruleRefreshTime;
                            certListResult.certList = accessResult.certList;
                        }
                        // Success is reported whatever saveQrCodeAuth returns; with an empty
                        // cityId it stores nothing and this path still reaches onSuccess.
                        SdkAuthManager.saveQrCodeAuth(userId, cityId, timestamp, secretKey, certListResult);
                    }
                    LogUtils.debug("-->sdk授权存储成功");
                    saveResult = new Pair2<>(true, "");
                }
            }
            if (saveResult.first) {
                callback.onSuccess();
            } else {
                SignatureHelper.logConcurrent("saveSessionAuth result: " + saveResult.second);
                ErrorCode errorCode = ErrorCode.fromLegacyKey("SESSION_AUTH_RESULT_VERIFY_FAILED");
                callback.onFail(errorCode.code, errorCode.message);
            }
        } else {
            // A non-ok response forwards the server's errcode and errmsg unchanged.
            callback.onFail(response.errcode, response.errmsg);
        }
    }

    SessionAuthCallback(VoidCallback callback, String userId, String cityId, String secretKey, long timestamp) {
        this.callback = callback;
        this.userId = userId;
        this.cityId = cityId;
        this.secretKey = secretKey;
        this.timestamp = timestamp;
    }
}
