/*
 * Decides whether one certificate rule allows generating a QR code for a user, returning a
 * Quadruple of success flag, message or error code, and two further flags. checkAuth runs its
 * checks in a fixed order: rule presence, service scope, rule type, expiry, then remaining
 * generation count, stopping at the first failure. hasCert reads the public certRule field each
 * time, and the rule's loadTime drives the five-second recently-loaded flag placed in failure
 * results.
 */
package com.torderix.qrcode.request;

import java.util.Date;

import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.sdk.model.CertRule;
import com.torderix.storage.BwtDataHelper;
import com.torderix.storage.ErrorCode;
import com.torderix.common.util.NumericPairChecker;
import com.torderix.common.util.SignatureHelper;
import com.torderix.common.util.ValueChecks;
import com.torderix.core.tuple.Quadruple;

public final class CertValidator {

    private static void logMessage(String message) {
        SignatureHelper.logConcurrent("CertInfoHelpr: " + message);
    }

    public CertRule certRule;

    public CertValidator(CertRule certRule) {
        this.certRule = certRule;
    }

    public final FunctionalInterfaces.BooleanSupplier hasCert = new CertPresentCheck(this);

    /**
     * Returns the current time corrected by the rule's clockOffset in milliseconds and
     * forwardTimeOffset in seconds, or null without a rule; e.g. now 1,000,000, clockOffset 2,000
     * and forwardTimeOffset 30 give 1,000,000 − 2,000 − 30,000 = 968,000.
     */
    public final Date getExpiryDate() {
        if (hasCert.getAsBoolean()) {
            boolean isNull = certRule == null ? true : false;
            long currentTime = isNull
                    ? System.currentTimeMillis()
                    : System.currentTimeMillis() - certRule.clockOffset;
            // 补偿时间
            currentTime -= certRule.forwardTimeOffset * 1000L;
            return new Date(currentTime);
        }
        return null;
    }

    /**
     * Synchronized on this validator, so concurrent calls on one instance run one at a time. Rule
     * types other than "01" return isAuthRefreshTimeValid as the success flag with
     * ErrorCode.CLOCK_FAIL's code as message and pass isRecentlyLoaded through unchanged; "01"
     * rules are checked against authExpireTime and the generation count instead.
     */
    public final synchronized Quadruple<Boolean, String, Boolean, Boolean> checkAuth(String userId, String customerId, String mode, boolean isAuthRefreshTimeValid, boolean isRecentlyLoaded) {
        Quadruple<Boolean, String, Boolean, Boolean> left = null;
        if (!hasCert.getAsBoolean()) {
            logMessage(new StringBuilder()
                    .append("CertInfo  is null! ")
                    .append("证书为空!").toString());
            left = buildResult("证书为空!");
        } else if (!hasCert.getAsBoolean() ? true : !NumericPairChecker.matchesCodes(mode, certRule.serviceScope)) {
            logMessage(new StringBuilder()
                    .append("CertInfo unSupport serviceScope!")
                    .append("证书不支持该行业范围!").toString());
            left = buildResult("证书不支持该行业范围!");
        } else if (!ValueChecks.isStringEqual("01", certRule.ruleType)) {
            if (!isAuthRefreshTimeValid) {
                logMessage(String.format("userId:%s, cardId:%s isAuthRefreshTimeValid false ruletype is online!", userId, customerId));
            }
            left = new Quadruple<>(Boolean.valueOf(isAuthRefreshTimeValid), ErrorCode.CLOCK_FAIL.code, isRecentlyLoaded, true);
        } else {
            boolean isAuthExpireValid = false;
            if (hasCert.getAsBoolean()) {
                long endTimeLong = SignatureHelper.parseTimestamp(certRule.authExpireTime);
                isAuthExpireValid = System.currentTimeMillis() < endTimeLong;
            }
            // With a clockOffset of 700,000 ms the absolute offset reaches 600,000, so an expired
            // rule reports ErrorCode.CLOCK_FAIL's code rather than the expiry message.
            if (!isAuthExpireValid) {
                // 时钟偏差小于10分钟时判定证书失效，否则按时钟异常处理
                if (hasCert.getAsBoolean() && Math.abs(certRule.clockOffset) < 600000L) {
                    logMessage(new StringBuilder()
                            .append("CertInfo AuthExpireTime inValid! ")
                            .append("证书失效!").toString());
                    left = buildResult("证书失效!");
                } else {
                    left = buildResult(ErrorCode.CLOCK_FAIL.code);
                }
            } else {
                boolean isCountEnough = false;
                if (hasCert.getAsBoolean()) {
                    // When the parsed secret carries a voucher list, the count is enough only if
                    // the request is valid and its voucherNoList is non-null and non-empty;
                    // otherwise the stored generation count must stay below maxGenCount, so a
                    // count of 3 against a maximum of 3 fails.
                    QrcodeRequest request = QrcodeRequest.parse(certRule.userSecret);
                    boolean isVoucherMode = request.hasVoucherList;
                    if (isVoucherMode) {
                        boolean validity = request.validity.getAsBoolean();
                        boolean flag1 = isVoucherMode && request.hasVoucherList;
                        boolean flag2 = validity && flag1 && ValueChecks.isNotNull(request.params.voucherNoList);
                        isCountEnough = flag2 && request.params.voucherNoList.length > 0;
                    } else {
                        isCountEnough = BwtDataHelper.getQrCodeGenCount(userId, customerId) < certRule.maxGenCount;
                    }
                }
                if (!isCountEnough) {
                    // The third flag is true only when nothing has yet been generated for this
                    // user and customer and the rule was loaded within the last five seconds.
                    boolean isRecentlyLoaded1 = BwtDataHelper.getQrCodeGenCount(userId, customerId) != 0 || !isRecentlyLoaded()
                            ? false
                            : true;
                    left = new Quadruple<>(Boolean.valueOf(false), "count is zero!", Boolean.valueOf(isRecentlyLoaded1), Boolean.valueOf(true));
                } else {
                    // On success the fourth flag is true only when isAuthRefreshTimeValid was
                    // false.
                    left = new Quadruple<>(Boolean.valueOf(true), "success", Boolean.valueOf(false), !isAuthRefreshTimeValid ? true : false);
                }
            }
        }
        return left;
    }

    /**
     * Always a failure with the fourth flag true; the third flag mirrors isRecentlyLoaded.
     */
    private Quadruple<Boolean, String, Boolean, Boolean> buildResult(String message) {
        return isRecentlyLoaded() ?
                new Quadruple<>(Boolean.valueOf(false),
                        message,
                        Boolean.valueOf(true),
                        Boolean.valueOf(true)) :
                new Quadruple<>(Boolean.valueOf(false),
                        message,
                        Boolean.valueOf(false),
                        Boolean.valueOf(true));
    }

    /**
     * True when the rule's loadTime lies 1 to 5,000 ms in the past; a loadTime equal to now or in
     * the future gives false, as does a missing rule.
     */
    private boolean isRecentlyLoaded() {
        if (hasCert.getAsBoolean()) {
            long code = System.currentTimeMillis() - certRule.loadTime;
            return 0L < code && code <= 5000L;
        }
        return false;
    }
}
