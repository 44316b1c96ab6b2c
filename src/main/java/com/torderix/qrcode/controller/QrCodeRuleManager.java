/*
 * Decides whether QR code rules need syncing and starts the matching chain of auth and sync steps.
 * performSyncQrCodeRule fills blank ids from BwtDataHelper and asks SdkAuthManager for a status
 * code. For codes 2 and 3 it runs the auth or rule sync chain when the user's SDK auth status
 * holds, and otherwise falls back to sessionAuthForGetCity. Each chain is built the same way: a
 * success task, a fail handler wrapped by a CountLimiter, and a runnable set as the limiter's
 * fallback and started with runFallback. getInstance creates the single instance on its first
 * call.
 */
package com.torderix.qrcode.controller;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import com.torderix.auth.session.AuthSdk;
import com.torderix.auth.session.QrCodeSync;
import com.torderix.auth.session.SdkAuthManager;
import com.torderix.sdk.callback.AuthRequest;
import com.torderix.sdk.callback.EmptyCallback;
import com.torderix.storage.BwtDataHelper;
import com.torderix.qrcode.function.FunctionalInterfaces;
import com.torderix.common.util.CountLimiter;
import com.torderix.common.util.SignatureHelper;
import com.torderix.core.tuple.Pair2;

public final class QrCodeRuleManager {
    private static QrCodeRuleManager instance;

    /**
     * Runs a session auth when the SDK auth status check failed. SessionRuleTask is the success
     * step and also receives this manager; failures go through failHandler wrapped by the limiter.
     */
    private void sessionAuthForGetCity(final String userId, final String cityId, @NonNull final AuthRequest qrCodeConfig,
                                       EmptyCallback emptyCallback, final String tag) {
        logInfo(String.format("----- sessionAuthForGetCity. <TAG:%s> param: [userId:%s, cityId:%s]", tag, userId, cityId));
        final AuthRequest mQrCodeConfig = qrCodeConfig;
        final String mUserId = userId;
        final EmptyCallback mEmptyCallback = emptyCallback;
        final String mTag = tag;
        final String mCityId = cityId;
        final SessionRuleTask task = new SessionRuleTask(this, mTag, mUserId, mCityId, mQrCodeConfig, mEmptyCallback);
        final SessionRuleFailHandler failHandler = new SessionRuleFailHandler(mTag, mEmptyCallback);
        final CountLimiter limiter = new CountLimiter(0);
        // The handler is wrapped before fallback is assigned, and the fallback runnable receives
        // the wrapped one, so failures from the chain pass through this limiter.
        final FunctionalInterfaces.BiConsumer mSessionRuleFailHandler = limiter.limitBiConsumer(failHandler);
        limiter.fallback = new SessionRuleRunnable(mTag, mUserId, mCityId, mQrCodeConfig, task, mSessionRuleFailHandler);
        limiter.runFallback();
    }

    static void logInfo(String message) {
        SignatureHelper.logConcurrent("ControllerQrRule: " + message);
    }

    public static QrCodeRuleManager getInstance() {
        if (instance == null) {
            instance = new QrCodeRuleManager();
        }
        return instance;
    }

    public final synchronized void syncQrCodeRule(String userId, String cityId, @NonNull AuthRequest qrCodeConfig, EmptyCallback emptyCallback) {
        // Each call builds its tag from "synQrCodeRule-" and the SDK's unique id. serviceScope is
        // passed as null, so the stored scope is used.
        final String tag = new StringBuffer().append("synQrCodeRule-").append(AuthSdk.getSdkUniqueId()).toString();
        logInfo(String.format(">>> synQrCodeRule. <TAG:%s> ", tag));
        performSyncQrCodeRule(userId, cityId, null, qrCodeConfig, emptyCallback, tag);
    }

    /**
     * synchronized covers only this method's own body, including the chain setup; any work the
     * chains hand off after it returns is outside the lock.
     */
    public final synchronized void performSyncQrCodeRule(String userId, String cityId, String serviceScope,
                                                         @NonNull AuthRequest qrCodeConfig, EmptyCallback emptyCallback, String tag) {
        SignatureHelper.logConcurrent(String.format("----- synQrCodeRule.  param:[ userId:%s,cityId:%s,serviceScope:%s]", userId, cityId, serviceScope));
        // TextUtils.isEmpty is true for null and for "", so either falls back to the stored value;
        // a string of spaces is kept as given.
        String mUserId = TextUtils.isEmpty(userId) ? BwtDataHelper.getUserId() : userId;
        String mCityId = TextUtils.isEmpty(cityId) ? BwtDataHelper.getCityId() : cityId;
        String mServiceScope = TextUtils.isEmpty(serviceScope) ? BwtDataHelper.getServiceScope() : serviceScope;

        Pair2 checkResult = SdkAuthManager.checkNeedSynchronizeQrCodeRule(mUserId, mCityId, mServiceScope);
        // The first element is unboxed from Integer, so a null status code throws
        // NullPointerException; the second is used only in the pass log.
        switch ((Integer) checkResult.first) {
            case 0:
                logInfo(String.format("<<< synQrCodeRule ^_^. <TAG:%s> ... pass!!!with{ %s }  param:[ userId:%s,cityId:%s,serviceScope:%s]", tag, checkResult.second, mUserId, mCityId, mServiceScope));
                break;
            // Code 2 with a valid auth status runs QrCodeAuthTask, with QrCodeSuccessTask as its
            // next step and the limited QrCodeFailHandler as its three-argument failure path.
            case 2:
                if (SdkAuthManager.checkSdkAuthStatus(mUserId)) {
                    QrCodeSuccessTask mQrCodeSuccessTask = new QrCodeSuccessTask(tag, mUserId, mCityId, mServiceScope, emptyCallback);
                    QrCodeFailHandler failHandler = new QrCodeFailHandler(tag, emptyCallback);
                    CountLimiter limiter = new CountLimiter(0);
                    FunctionalInterfaces.Consumer3 mQrCodeFailHandler = limiter.limitTriConsumer(failHandler);
                    limiter.fallback = new QrCodeAuthTask(tag, mUserId, mCityId, mServiceScope, qrCodeConfig, mQrCodeSuccessTask, mQrCodeFailHandler);
                    limiter.runFallback();
                    break;
                } else {
                    // Without a valid auth status, codes 2 and 3 both take the session auth path
                    // instead.
                    sessionAuthForGetCity(mUserId, mCityId, qrCodeConfig, emptyCallback, tag);
                    break;
                }
            case 3:
                if (SdkAuthManager.checkSdkAuthStatus(mUserId)) {
                    logInfo(String.format("----- performSyncQrCodeRule. <TAG:%s> param: [userId:%s, cityId:%s,serviceScope:%s]", tag, mUserId, mCityId, mServiceScope));
                    // Unlike the code 2 chain, SyncRuleTask and SyncRuleRunnable both get this
                    // manager, and the fail handler here takes two arguments.
                    SyncRuleTask mSyncRuleTask = new SyncRuleTask(this, tag, mUserId, mCityId, mServiceScope, qrCodeConfig, emptyCallback);
                    SyncRuleFailHandler failHandler = new SyncRuleFailHandler(tag, emptyCallback);
                    CountLimiter limiter = new CountLimiter(0);
                    FunctionalInterfaces.BiConsumer mSyncRuleFailHandler = limiter.limitBiConsumer(failHandler);
                    limiter.fallback = new SyncRuleRunnable(this, tag, mUserId, mCityId, mServiceScope, mSyncRuleTask, mSyncRuleFailHandler);
                    limiter.runFallback();
                    break;
                } else {
                    sessionAuthForGetCity(mUserId, mCityId, qrCodeConfig, emptyCallback, tag);
                    break;
                }
            // Any other code does nothing; like code 0, it returns without this method invoking
            // emptyCallback.
            default:
                break;
        }
    }

    /**
     * Hands a rule sync to the QrCodeSync singleton. CallbackAdapter receives this manager along
     * with both callbacks, so success and failure are routed through it.
     */
    final synchronized void requestRuleSync(String userId, String cityId, String serviceScope, String tag,
                                            @NonNull Runnable onSuccessCallback, FunctionalInterfaces.BiConsumer<String, String> onFailed) {
        QrCodeSync.InstanceHolder.getInstance().requestSync(userId, cityId, serviceScope, tag, new CallbackAdapter(this, onSuccessCallback, onFailed));
    }
}
