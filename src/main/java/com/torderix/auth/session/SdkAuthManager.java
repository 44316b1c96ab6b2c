/*
 * Static entry points for SDK authorization state. setAuthParams writes credentials into the
 * shared SdkConfig, and the status and verify methods delegate to SignatureHelper session checks.
 * checkNeedSynchronizeQrCodeRule reads the cached cert list for a user and city and walks its
 * rules until one matches the service scope, returning a status code and message. saveQrCodeAuth
 * caches a cert list by user and city. For each versioned rule it first transforms the rule's
 * secret, records its clock offset and resets the generation count.
 */
package com.torderix.auth.session;

import android.text.TextUtils;

import com.torderix.sdk.signing.SdkConfig;
import com.torderix.sdk.model.CertListResult;
import com.torderix.sdk.model.CertRule;
import com.torderix.qrcode.request.AuthCache;
import com.torderix.storage.BwtDataHelper;
import com.torderix.common.util.LogUtils;
import com.torderix.common.util.NumericPairChecker;
import com.torderix.common.util.SignatureHelper;
import com.torderix.common.util.ValueChecks;
import com.torderix.logger.LogFacade;
import com.torderix.core.tuple.Pair2;
import com.torderix.core.tuple.Quadruple;

import java.util.Iterator;
import java.util.List;

public final class SdkAuthManager {

    /**
     * SessionAuthCallback calls this after persisting the decrypted keys, so the in-memory config
     * then matches what was stored.
     */
    public static void setAuthParams(String publicKey, String privateKey, String appId) {
        SdkConfig.getInstance().config.publicKey = publicKey;
        SdkConfig.getInstance().config.privateKey = privateKey;
        SdkConfig.getInstance().config.appId = appId;
    }

    public static boolean checkSdkAuthStatus(String userId) {
        // first tells whether access is granted; second is the reason, logged only when access is
        // refused.
        Quadruple<Boolean, String, String, String> result = SignatureHelper.getSessionWrapper(userId).verifyAccess();
        if (!result.first) {
            LogUtils.debug(String.format("userId:%s checkSdkAuthStatus--> reason:%s",
                    userId, result.second));
        }
        return result.first;
    }

    /**
     * Codes as produced here: 0 means no sync is needed or the check could not run, 2 means
     * authorization must be refreshed, and 3 means the rules have expired; the string explains
     * which case applied.
     */
    public static Pair2<Integer, String> checkNeedSynchronizeQrCodeRule(String userId, String cityId, String serviceScope) {
        if (!AuthSdk.isInitialized()) {
            return new Pair2<>(0, "SDK未初始化");
        }
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(cityId) || TextUtils.isEmpty(serviceScope)) {
            return new Pair2<>(0, "校验参数为空");
        }
        Quadruple<Boolean, Integer, Integer, String> certAuthPair;
        // The list looked up here is the one saveQrCodeAuth caches for this user and city.
        CertListResult result = AuthCache.Holder.getInstance().getCertListResult(userId, cityId);
        if (result == null) {
            return new Pair2<>(2, "发码授权信息为空");
        } else if (!ValueChecks.isNotEmptyCollection(result.certList)) {
            return new Pair2<>(2, "发码授权信息中证书为空");
        }
        String authRefreshTime = result.authRefreshTime;
        String ruleRefreshTime = result.ruleRefreshTime;
        List<CertRule> certRules = result.certList;
        if (ValueChecks.isNotEmptyCollection(certRules)) {
            Iterator<CertRule> iterator = certRules.iterator();
            // The loop stops at the first non-null rule whose scope matches; rules for other
            // scopes return first=false and the search goes on. Example: rules scoped A then B
            // with scope B requested, so A is passed over and B decides.
            while (true) {
                if (!iterator.hasNext()) {
                    // Running out of rules without a match reports code 0 with a not-found
                    // message, so an unmatched scope does not trigger a sync.
                    certAuthPair = new Quadruple<>(true, 0, 0, "没有找到对应的证书");
                    break;
                }
                CertRule certRule = iterator.next();
                if (ValueChecks.isNotNull(certRule)) {
                    certAuthPair = checkCertRuleEffectiveReturn(userId, cityId,
                            serviceScope, authRefreshTime, ruleRefreshTime,
                            certRule);
                    if (certAuthPair.first) {
                        break;
                    }
                }
            }
        } else {
            certAuthPair = new Quadruple<>(true, 2, 0, "证书为空开始发码授权");
        }
        SignatureHelper.logConcurrent(String.format("checkNeedSynchronizeQrCodeRule.FourTuple-> isProcess: %s,checkResult: %s, max: %s, msg: %s",
                certAuthPair.first, certAuthPair.second, certAuthPair.third, certAuthPair.fourth));
        // Only the code and message reach the caller; the match flag and the rule's maximum count
        // are only logged.
        return new Pair2<>(certAuthPair.second, certAuthPair.fourth);

    }

    /**
     * Checks one rule in a fixed order. A scope mismatch returns first=false. Otherwise an expired
     * list authRefreshTime gives 2 and rule type 02 passes with 0. Then an expired authExpireTime
     * gives 2, an expired ruleRefreshTime gives 3, and a positive maxGenCount already reached
     * gives 2; anything else passes with 0.
     */
    private static Quadruple<Boolean, Integer, Integer, String> checkCertRuleEffectiveReturn(String userId, String cityId, String serviceScope, String authRefreshTime, String ruleRefreshTime, CertRule certRule) {
        Quadruple<Boolean, Integer, Integer, String> check;
        if (NumericPairChecker.matchesCodes(serviceScope, certRule.serviceScope)) {
            int max = certRule.maxGenCount;
            if (SignatureHelper.isExpired(authRefreshTime)){
                check = new Quadruple<>(true, 2, max, "发码授权过期");
            }else {
                // Type 02 rules bypass the rule-level expiry and count checks; only the list-level
                // authRefreshTime applies to them.
                if (ValueChecks.isStringEqual("02", certRule.ruleType)) {
                    check = new Quadruple<>(true, 0, max, "联机码通过");
                }else {
                    if (SignatureHelper.isExpired(certRule.authExpireTime)) {
                        check = new Quadruple<>(true, 2, max, "证书过期需要发码授权");
                    } else if (SignatureHelper.isExpired(ruleRefreshTime)) {
                        check = new Quadruple<>(true, 3, max, "规则过期");
                    } else if (max > 0) {
                        int genCount = BwtDataHelper.getQrCodeGenCount(userId, cityId);
                        if (genCount >= max) {
                            check = new Quadruple<>(true, 2, max, "达到发码个数上限开始发码授权");
                        } else {
                            check = new Quadruple<>(true, 0, max, "通过校验");
                        }
                    } else {
                        check = new Quadruple<>(true, 0, max, "通过校验");
                    }
                }
            }
        } else {
            check = new Quadruple<>(false, 0, 0, "该证书不支持该 ServiceScope");
        }
        return check;
    }

    /**
     * Returns false and stores nothing when userId or cityId is empty or result is null; otherwise
     * it returns true and caches the result even when its cert list is empty.
     */
    public static boolean saveQrCodeAuth(String userId, String cityId, long timestamp, String secretKey, CertListResult result) {
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(cityId) && null != result) {
            long localTime = System.currentTimeMillis();
            if (ValueChecks.isNotEmptyCollection(result.certList)){
                for (CertRule certRule : result.certList) {
                    // Rules without a criterionVersion stay in the list but keep their secret as
                    // is and get no clock offset.
                    if (null != certRule && !TextUtils.isEmpty(certRule.criterionVersion)) {
                        // The secret is replaced in place on the rule object, so the cached list
                        // holds the transformed value.
                        certRule.userSecret = SignatureHelper.transformString(certRule.userSecret, secretKey);
                        certRule.clockOffset = SignatureHelper.calcTimeOffset(timestamp, localTime, certRule.terminalTime);
                        // The offset comes from the server timestamp, the local time read once
                        // above, and the rule's terminal time. With several versioned rules the
                        // city's clock time is rewritten per rule, so the last rule's value
                        // remains.
                        BwtDataHelper.saveClockTime(cityId, String.valueOf(certRule.clockOffset));
                        BwtDataHelper.resetQrCodeGenCount(userId, cityId);
                    }
                }
            }
            AuthCache
                    .Holder
                    .getInstance()
                    .certListCache
                    .put(ValueChecks.joinNotBlank(userId, cityId), result);
            AuthCache
                    .Holder
                    .getInstance()
                    .refreshCaches();
            LogFacade.errorWithContext("w","BwtRideCodeSdk","saveQrCodeAuth","saveQrCodeAuth-->储存发码授权 储存完毕 ");
            return true;
        } else {
            LogFacade.errorWithContext("w","BwtRideCodeSdk","saveQrCodeAuth","saveQrCodeAuth-->储存发码授权 为空 ");
            return false;
        }
    }

    public static Quadruple<Boolean, String, String, String> getSdkAuthResult(String userId) {
        return SignatureHelper.getSessionWrapper(userId).verifyAccess();
    }

    /**
     * Class-level locking makes concurrent callers run the session check one at a time; a failed
     * check is logged in full through the tuple's toString.
     */
    public static synchronized Quadruple<Boolean, String, Boolean, Boolean> verifySdkAuth(String userId, String cityId, String serviceScope) {
        Quadruple<Boolean, String, Boolean, Boolean> quadruple = SignatureHelper.checkSession(userId, cityId, serviceScope);
        if (!quadruple.first) {
            SignatureHelper.logConcurrent(quadruple.toString());
        }
        return quadruple;
    }
}
