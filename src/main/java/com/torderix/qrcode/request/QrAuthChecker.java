/*
 * Validates a certificate-list result for a user and customer before QR generation. checkQrAuth
 * rejects blank parameters, a missing result and an empty or null-headed cert list, then hands the
 * first CertRule to a new CertValidator with two flags it derives: whether authRefreshTime is
 * still ahead and whether the result itself was loaded within the last five seconds. The helper
 * checks read certListResult through this instance each time they run.
 */
package com.torderix.qrcode.request;

import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.sdk.model.CertListResult;
import com.torderix.sdk.model.CertRule;
import com.torderix.common.util.SignatureHelper;
import com.torderix.common.util.ValueChecks;
import com.torderix.core.tuple.Quadruple;

/**
 * 检查二维码鉴权结果及其证书
 */
public final class QrAuthChecker {

    public QrAuthChecker(CertListResult certListResult) {
        this.certListResult = certListResult;
    }

    /**
     * Package-private so the check classes in this package can read it.
     */
    CertListResult certListResult;

    private final FunctionalInterfaces.BooleanSupplier hasResult = new AuthResultPresentCheck(this);
    /**
     * Dereferences certListResult, so it is evaluated only after hasResult has reported true.
     */
    private final FunctionalInterfaces.BooleanSupplier hasCertList = new CertListPresentCheck(this);
    private final FunctionalInterfaces.Marker freshnessCheck = new SessionValidCheck(this);

    /**
     * Same 1 to 5,000 ms window as CertValidator, but measured from the result's loadTime instead
     * of the rule's.
     */
    private boolean isRecentlyLoaded() {
        if (hasResult.getAsBoolean()) {
            long l = System.currentTimeMillis() - certListResult.loadTime;
            return 0L < l && l <= 5000L;
        }
        return false;
    }

    /**
     * Synchronized per checker, while each call builds its own CertValidator. Blank parameters
     * report the third flag true and the fourth false, the reverse of the other early failures.
     */
    public final synchronized Quadruple<Boolean, String, Boolean, Boolean> checkQrAuth(String userId,
                                                                                       String customerId,
                                                                                       String serviceScope) {
        Quadruple<Boolean, String, Boolean, Boolean> result = null;
        if (!ValueChecks.allNotBlank(userId, customerId, serviceScope)) {
            return new Quadruple<>(false, "param is empty!", true, false);
        } else {
            if (!hasResult.getAsBoolean()) {
                return new Quadruple<>(false, "QrCodeAuthResult is null!", false, true);
            }

            if (!hasCertList.getAsBoolean()) {
                result = isRecentlyLoaded()
                        ? new Quadruple<>(Boolean.valueOf(false),
                        "QrCodeAuthResult CertInfo  is null!",
                        Boolean.valueOf(true),
                        Boolean.valueOf(true))
                        : new Quadruple<>(Boolean.valueOf(false),
                        "QrCodeAuthResult CertInfo  is null!",
                        Boolean.valueOf(false),
                        Boolean.valueOf(true));
            } else {
                CertRule certRule = (hasResult.getAsBoolean() && hasCertList.getAsBoolean()) ? certListResult.certList.get(0) : null;
                CertValidator validator = new CertValidator(certRule);
                boolean flag = true;
                // A blank authRefreshTime counts as not valid; otherwise the flag holds while now
                // is at or before the parsed time, so a refresh time one second ahead gives true.
                if (hasResult.getAsBoolean() && ValueChecks.isNotBlank(certListResult.authRefreshTime)) {
                    long endTimeLong = SignatureHelper.parseTimestamp(certListResult.authRefreshTime);
                    flag = System.currentTimeMillis() <= endTimeLong;
                } else {
                    flag = false;
                }
                // isRecentlyLoaded here is the result's freshness, and CertValidator uses it only
                // for rule types other than "01".
                result = validator.checkAuth(userId, customerId, serviceScope, flag, isRecentlyLoaded());
            }
            return result;
        }
    }
}
