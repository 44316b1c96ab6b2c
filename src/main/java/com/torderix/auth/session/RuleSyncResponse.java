/*
 * Success listener for the rules request. It turns a RuleListResponse into a forced
 * re-authorization, an in-place update of the cached certificate rule, or an error. Null and
 * non-OK responses go to the three-argument error callback with the key. The force-refresh path
 * hands the same callbacks to QrCodeAuth inside a QrAuthListener, and the rule-update path always
 * ends by passing false to the success callback. The cached CertListResult is changed directly,
 * after which the per-user generation count is reset and the cache is told to refresh.
 */
package com.torderix.auth.session;

import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.sdk.model.CertListResult;
import com.torderix.sdk.model.CertRule;
import com.torderix.sdk.model.RuleListResponse;
import com.torderix.sdk.model.RuleListResult;
import com.torderix.qrcode.request.AuthCache;
import com.android.volley.Response;
import com.torderix.sdk.signing.params.SignUtils;
import com.torderix.storage.ErrorCode;
import com.torderix.storage.BwtDataHelper;
import com.torderix.common.util.SignatureHelper;
import com.torderix.common.util.ValueChecks;
import com.torderix.core.tuple.Pair2;

final class RuleSyncResponse implements Response.Listener {
    private final QrCodeSync manager;
    private final FunctionalInterfaces.Consumer3 errorCallback;
    private final String key;
    private final String userId;
    private final String cityCode;
    private final String serviceScope;
    private final FunctionalInterfaces.Consumer callback;

    RuleSyncResponse(QrCodeSync manager, FunctionalInterfaces.Consumer3 errorCallback, String key, String userId,
                     String cityCode, String serviceScope, FunctionalInterfaces.Consumer callback) {
        this.manager = manager;
        this.errorCallback = errorCallback;
        this.key = key;
        this.userId = userId;
        this.cityCode = cityCode;
        this.serviceScope = serviceScope;
        this.callback = callback;
    }

    @Override
    public final void onResponse(Object data) {
        RuleListResponse response = (RuleListResponse) data;
        // A null response is reported with the QRCODERULESYNC_RESULT_ISNULL code and message.
        if (response == null) {
            errorCallback.accept3(ErrorCode.QRCODERULESYNC_RESULT_ISNULL.code, ErrorCode.QRCODERULESYNC_RESULT_ISNULL.message, key);
            return;
        }
        if (response.isOk()) {
            RuleListResult result = response.result;

            // When a forced refresh is due, the new forceRefreshTime is saved first. The callbacks
            // are then passed on to QrAuthListener instead of being called here.
            if (SignatureHelper.isForceRefreshNeeded(userId, cityCode, result)) {                               // 1. 需要强制刷新乘车码，重新认证
                BwtDataHelper.saveQrCodeRuleForceRefreshTime(userId, cityCode, result.forceRefreshTime);
                // Appending a newly generated nonce tells forced-auth runs apart in the logs.
                String tag = "isNeedQrCodeAuth|" + SignUtils.generateNonce();
                QrCodeAuth.InstanceHolder.instance.requestQrCodeAuth(userId, cityCode, serviceScope, tag,
                        new QrAuthListener(manager, tag,callback, errorCallback, key));
            } else {                                                                                           // 2. 规则更新
                AuthCache qrCodeCache = AuthCache.Holder.getInstance();
                boolean isRuleRefreshFail = false;
                String msg = "";
                RuleListResult ruleResult = response.result;
                // Each check below only sets isRuleRefreshFail and a message. None of them reaches
                // errorCallback, because this branch reports to callback alone.
                if (ruleResult == null) {
                    isRuleRefreshFail = true;
                    msg = "[syncQrCodeRule] ruleResult is null";
                } else {
                    CertListResult certListResult = qrCodeCache.getCertListResult(userId, cityCode);
                    if (certListResult == null) {
                        isRuleRefreshFail = true;
                        msg = "[syncQrCodeRule] _QrCodeAuthResult is null";
                    } else {
                        // ruleRefreshTime is copied before the list checks. A blank value keeps
                        // the old time, and a non-blank one is kept even if the rest of the update
                        // fails.
                        if (ValueChecks.isNotBlank(ruleResult.ruleRefreshTime)) {
                            certListResult.ruleRefreshTime = ruleResult.ruleRefreshTime;
                        }
                        if (!ValueChecks.isNotEmptyCollection(certListResult.certList) || !ValueChecks.isNotEmptyCollection(ruleResult.ruleList)) {
                            isRuleRefreshFail = true;
                            msg = "[syncQrCodeRule] CertList or RuleInfos is empty!";
                        } else {
                            // Only the first rule and the first certificate are compared and
                            // updated; the other entries are left as they are.
                            RuleListResult.RuleItem ruleItem = ruleResult.ruleList.get(0);
                            CertRule certRule = certListResult.certList.get(0);
                            if (certRule == null) {
                                isRuleRefreshFail = true;
                                msg = "[syncQrCodeRule] _CertInfo is null";
                            } else if (ruleItem == null) {
                                isRuleRefreshFail = true;
                                msg = "[syncQrCodeRule] _RuleInfo is null";
                            } else if (!ValueChecks.isStringEqual(certRule.serviceScope, ruleItem.serviceScope)) {
                                isRuleRefreshFail = true;
                                msg = "[syncQrCodeRule] ServiceScope is different";
                            } else {
                                // Every rule field, cityId included, overwrites the cached
                                // certificate in place, and loadTime is stamped with the current
                                // time.
                                certRule.ruleType = ruleItem.ruleType;
                                certRule.backwardTimeOffset = ruleItem.backwardTimeOffset;
                                certRule.forwardTimeOffset = ruleItem.forwardTimeOffset;
                                certRule.maxGenCount = ruleItem.maxGenCount;
                                certRule.terminalTime = ruleItem.terminalTime;
                                certRule.expiresIn = ruleItem.expiresIn;
                                certRule.serviceScope = ruleItem.serviceScope;
                                certRule.voucherScanInterval = ruleItem.voucherScanInterval;
                                certRule.paymentLimit = ruleItem.paymentLimit;
                                certRule.customData = ruleItem.customData;
                                certRule.criterionScript = ruleItem.criterionScript;
                                certRule.cityId = ruleItem.cityId;
                                certRule.loadTime = System.currentTimeMillis();

                                // After the fields are copied, the generation count for this user
                                // and city is reset and the shared cache is refreshed.
                                BwtDataHelper.resetQrCodeGenCount(userId, cityCode);
                                qrCodeCache.refreshCaches();
                                msg = "[syncQrCodeRule] success!";
                            }
                        }
                    }
                }
                new Pair2<>(!isRuleRefreshFail, msg);
                //无论规则更新结果如何都回调 false
                if (callback != null) {
                    callback.accept(false);
                }
            }
        } else if (errorCallback != null) {
            // A non-OK response passes the server's errcode and errmsg through unchanged, with the
            // key.
            errorCallback.accept3(response.errcode, response.errmsg, key);
        }
    }
}
