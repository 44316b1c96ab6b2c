/*
 * Wraps one AccessResult and checks that its access secrets and app id are present and that it is
 * still inside its expiry window. The constructor logs whether a result was supplied, with its
 * expiresIn and loadTime. On success verifyAccess installs the three values globally through
 * SdkAuthManager.setAuthParams before returning them, so calling it has an effect beyond the
 * returned Quadruple.
 */
package com.torderix.qrcode.request;

import com.torderix.auth.session.SdkAuthManager;
import com.torderix.sdk.model.AccessResult;
import com.torderix.common.util.JsonSerializer;
import com.torderix.common.util.SignatureHelper;
import com.torderix.common.util.ValueChecks;
import com.torderix.core.tuple.Quadruple;

/**
 * 用于持有和检查认证结果的帮助类
 */
public final class SessionAuthHelper {

    private AccessResult accessResult;

    public SessionAuthHelper(AccessResult result) {
        accessResult = result;
        String message = "new SessionAuthResult load! " +
                (isNull() ? "null"
                        : "expiresIn=" + accessResult.accessExpiresIn + ", loadTime=" + accessResult.loadTime);
        SignatureHelper.logConcurrent("SessionAuthHelper: " + message);
    }

    private boolean isNull() {
        return accessResult == null;
    }

    /**
     * False for a null result or when any of the three fields is blank.
     */
    private boolean hasAccessFields() {
        return isNull()
                ? false : ValueChecks.allNotBlank(accessResult.accessPublicSecret, accessResult.accessPrivateSecret, accessResult.accessAppId);
    }

    public final Quadruple<Boolean, String, String, String> verifyAccess() {
        Quadruple<Boolean, String, String, String> result = null;
        if (isNull()) {
            result = new Quadruple<>(false, "SessionAuthResult is null!", null, null);
        } else if (!hasAccessFields()) {
            result = new Quadruple<>(false, "SessionAuthResult Access is null!", null, null);
        } else {
            boolean isAccessExpireValid = false;
            if (hasAccessFields()) {
                int x = accessResult.accessExpiresIn;
                long y = accessResult.loadTime;
                long z = System.currentTimeMillis();
                // The window is symmetric around loadTime and counts accessExpiresIn as seconds;
                // multiplying by 1000L keeps the product in long arithmetic. With expiresIn 7,200
                // and a load one hour ago, 3,600,000 ≤ 7,200,000, so access is valid.
                isAccessExpireValid = Math.abs(z - y) <= x * 1000L;
            }
            if (!isAccessExpireValid) {
                result = new Quadruple<>(false, "SessionAuthResult is not Validity!", null, null);
            } else {
                if (accessResult == null) {
                    SdkAuthManager.setAuthParams(null, null, null);
                } else {
                    SdkAuthManager.setAuthParams(accessResult.accessPublicSecret, accessResult.accessPrivateSecret, accessResult.accessAppId);
                }
                // Carries public secret, private secret and app id in that order, matching the
                // setAuthParams arguments.
                result = new Quadruple<>(true, accessResult.accessPublicSecret, accessResult.accessPrivateSecret, accessResult.accessAppId);
            }
        }
        return result;
    }
}
