/*
 * Decides what must happen before QR codes may be issued for a user and city, and runs the needed
 * network steps. applyQrCodeRule fills blank ids from DataHelper and asks RuleChecker for a code.
 * Depending on that code it finishes at once, runs a QR authorization, or syncs the rule; before
 * either of the last two it runs session authorization when RuleChecker reports no valid session
 * for the user. A successful session or sync step calls applyQrCodeRule again, so the check
 * repeats with fresh state. Outcomes reach the caller's AuthCallback through onFinish or onError,
 * and a batchId string tags the log lines of one run.
 */
package com.torderix.city;

import android.text.TextUtils;

import com.torderix.cache.ErrorTracker;
import com.torderix.cache.RuleChecker;
import com.torderix.cache.RuleSyncManager;
import com.torderix.callback.AuthCallback;
import com.torderix.callback.CityListener;
import com.torderix.callback.TaskCallback;
import com.torderix.sdk.error.DataHelper;
import com.torderix.sdk.core.function.CallbackTypes.ErrorConsumer;
import com.torderix.sdk.core.function.CallbackTypes.FailureConsumer;
import com.torderix.sdk.core.util.CollectionUtils;
import com.torderix.sdk.core.util.CryptoUtils;
import com.torderix.sdk.core.util.FlowBuilder;
import com.torderix.sdk.core.util.result.ErrorInfo;

public class QrCodeRule {
    /**
     * Shared instance, created by getInstance on its first call.
     */
    public static QrCodeRule instance;

    public static QrCodeRule getInstance() {
        if (instance == null) {
            instance = new QrCodeRule();
        }
        return instance;
    }

    /**
     * Prefixes each message with a fixed tag before passing it to CryptoUtils.logInfo, so this
     * class's lines can be filtered together.
     */
    public static void log(String format) {
        CryptoUtils.logInfo("ControllerQrRule: " + format);
    }

    /**
     * Runs session authorization for the user and city. Success goes to onSessionAuthSuccess,
     * which restarts applyQrCodeRule, and failure passes the error code and message unchanged to
     * authCallback. serviceScope is not a parameter here, so the restart reads it from DataHelper.
     */
    private void sessionAuth(final String userId, final String cityId, final CityListener cityListener, final AuthCallback authCallback, final String batchId) {
        log(String.format("----- sessionAuthForGetCity. <TAG:%s> param: [userId:%s, cityId:%s]", batchId, userId, cityId));

        Runnable action = () -> onSessionAuthSuccess(batchId, userId, cityId, cityListener, authCallback);
        ErrorConsumer<String, String> errorConsumer = (error, msg) -> {
            log(String.format("~~~~~ sessionAuthForRrQule. <TAG:%s> Failed... result [errorCode:%s, desc:%s]", batchId, error, msg));
            log(String.format("<<< synQrCodeRule >_<|||. <TAG:%s> onError failed, value:[errorCode:%s ,errorMsg:%s]", batchId, error, msg));
            if (!CollectionUtils.isNull(authCallback)) {
                authCallback.onError(error, msg);
            }
        };
        FlowBuilder builder = new FlowBuilder(0);
        // Only the consumer returned by wrapError is handed to fetchSessionAuth; the raw consumer
        // is reached through it.
        ErrorConsumer<String, String> wrappedError = builder.wrapError(errorConsumer);
        builder.then(() -> {
            log(String.format("~~~~~ sessionAuthForRrQule. <TAG:%s> do...", batchId));
            // The fetch is registered as a then() step, and the flow is started straight away.
            CryptoUtils.fetchSessionAuth(userId, cityId, cityListener, action, wrappedError, batchId);
        }).start();

    }

    /**
     * 会话授权成功
     *
     * @param batchId      请求标识
     * @param userId       用户ID
     * @param cityId       城市ID
     * @param cityListener 城市监听
     * @param authCallback 授权回调
     */
    private void onSessionAuthSuccess(String batchId, String userId, String cityId, CityListener cityListener, AuthCallback authCallback) {
        // Re-enters applyQrCodeRule with the stored service scope, so the rule is evaluated again
        // now that session authorization has succeeded.
        log(String.format("~~~~~ sessionAuthForRrQule. <TAG:%s> Success...", batchId));
        applyQrCodeRule(userId, cityId, DataHelper.getServiceScope(), cityListener, authCallback, batchId);
    }

    /**
     * Re-enters applyQrCodeRule with the same service scope after a rule sync, so the new rule
     * state decides the next step.
     */
    private void onSyncAuthSuccess(String batchId, String userId, String cityId, String serviceScope, CityListener cityListener, AuthCallback authCallback) {
        log(String.format("~~~~~ performSyncQrCodeRule. <TAG:%s> Success...", batchId));
        applyQrCodeRule(userId, cityId, serviceScope, cityListener, authCallback, batchId);
    }

    /**
     * Hands the sync to RuleSyncManager and maps its TaskCallback onto the given action and error
     * consumer. It is synchronized on this object, so two calls into sync from this class do not
     * overlap.
     */
    private synchronized void requestAuth(final String userId, final String cityId, final String serviceScope, final String batchId, Runnable action, final ErrorConsumer<String, String> errorConsumer) {
        RuleSyncManager.getInstance().sync(userId, cityId, serviceScope, batchId, new TaskCallback() {
            @Override
            public void onStart() {
                action.run();
            }

            @Override
            public void onFailure(String error, String msg) {
                // A failed sync reaches the consumer built in performSyncQrCodeRule, which reports
                // the original code and message to authCallback.
                errorConsumer.accept(error, msg);
            }

            @Override
            public void onFinish() {
                action.run();
            }
        });
    }

    /**
     * Logs the start of the sync step and forwards it unchanged to requestAuth.
     */
    private void resumeSyncRule(final String batchId, final String userId, final String cityId, final String serviceScope, final Runnable action, final ErrorConsumer errorConsumer) {
        log(String.format("~~~~~ performSyncQrCodeRule. <TAG:%s> do...", batchId));
        requestAuth(userId, cityId, serviceScope, batchId, action, errorConsumer);
    }

    /**
     * Requests QR authorization. Success reports onFinish directly, without running
     * applyQrCodeRule again.
     */
    private void performQrCodeAuth(final String userId, final String cityId, final String serviceScope, final CityListener cityListener, final AuthCallback authCallback, final String batchId) {

        Runnable success = () -> {
            // 全流程执行成功
            log(String.format("<<< synQrCodeRule ^_^. <TAG:%s>~~~~~ Success by performQrCodeAuth.  ", batchId));
            // RuleChecker.check is called here only to put its message in the log; its code has no
            // effect on the outcome.
            log(String.format("And Then <TAG:%s> ... QrCodeAuth result is:{ %s }  param:[ userId:%s,cityId:%s,serviceScope:%s]", batchId, RuleChecker.check(userId, cityId, serviceScope).message, userId, cityId, serviceScope));
            if (!CollectionUtils.isNull(authCallback)) {
                authCallback.onFinish();
            }
        };
        // The Boolean flag only appears in the logs. authCallback gets the error code with a fixed
        // Chinese message, and the server's msg is only logged.
        FailureConsumer<Boolean, String, String> failure = (errorOfSessionAuth, code, msg) -> {
            log(String.format("~~~~~ performQrCodeAuth. <TAG:%s> Failed... value: [needSessionAuth:%s, errorCode:%s, errorMsg:%s]", batchId, errorOfSessionAuth + "", code, msg));
            log(String.format("<<< synQrCodeRule >_<|||. <TAG:%s> onError failed, value:[needSessionAuth:%s, errorCode:%s, errorMsg:%s]", batchId, errorOfSessionAuth + "", code, msg));
            if (!CollectionUtils.isNull(authCallback)) {
                authCallback.onError(code, "发码授权失败");
            }
        };
        FlowBuilder builder = new FlowBuilder(0);
        FailureConsumer<Boolean, String, String> wrappedFailure = builder.wrapFailure(failure);
        builder.then(() -> {
            log(String.format("~~~~~ performQrCodeAuth. <TAG:%s> do...", batchId));
            CryptoUtils.fetchQrAuth(userId, cityId, serviceScope, batchId, cityListener, success, wrappedFailure);
        }).start();
    }

    /**
     * Syncs the QR rule for the given scope. Success leads back into applyQrCodeRule through
     * onSyncAuthSuccess, and failure reports the code and message unchanged.
     */
    private void performSyncQrCodeRule(final String userId, final String cityId, final String serviceScope, final CityListener cityListener, final AuthCallback authCallback, final String batchId) {
        log(String.format("----- performSyncQrCodeRule. <TAG:%s> param: [userId:%s, cityId:%s,serviceScope:%s]", batchId, userId, cityId, serviceScope));
        Runnable action = () -> onSyncAuthSuccess(batchId, userId, cityId, serviceScope, cityListener, authCallback);
        ErrorConsumer<String, String> errorConsumer = (error, msg) -> {
            log(String.format("~~~~~ performSyncQrCodeRule. <TAG:%s> Failed... result [errorCode:%s, desc:%s]", batchId, error, msg));
            log(String.format("<<< synQrCodeRule >_<|||. <TAG:%s> onError failed, value:[errorCode:%s ,errorMsg:%s]", batchId, error, msg));
            if (!CollectionUtils.isNull(authCallback)) {
                authCallback.onError(error, msg);
            }
        };
        FlowBuilder flowBuilder = new FlowBuilder(0);
        ErrorConsumer<String, String> wrappedError = flowBuilder.wrapError(errorConsumer);
        flowBuilder.then(() -> resumeSyncRule(batchId, userId, cityId, serviceScope, action, wrappedError)).start();

    }

    public synchronized void requestQrCodeRule(String userId, String cityId, CityListener cityListener, AuthCallback authCallback) {
        // Tags the run with the tracker's trace id; for example, a trace id abc gives
        // synQrCodeRule-abc.
        String batchId = new StringBuffer().append("synQrCodeRule-").append(ErrorTracker.getTraceId()).toString();
        log(String.format(">>> synQrCodeRule. <TAG:%s> ", batchId));

        // A null serviceScope makes applyQrCodeRule fall back to the stored scope.
        applyQrCodeRule(userId, cityId, null, cityListener, authCallback, batchId);
    }

    /**
     * 发码规则
     *
     * @param cityListener 城市监听
     */
    public synchronized void applyQrCodeRule(String userId, String cityId, String serviceScope, CityListener cityListener, AuthCallback authCallback, String batchId) {
        CryptoUtils.logInfo(String.format("----- synQrCodeRule.  param:[ userId:%s,cityId:%s,serviceScope:%s]", userId, cityId, serviceScope));

        // Blank ids fall back to the values stored by DataHelper, which throws
        // IllegalStateException if its storage mode was never initialized.
        if (TextUtils.isEmpty(userId)) {
            userId = DataHelper.getUserId();
        }
        if (TextUtils.isEmpty(cityId)) {
            cityId = DataHelper.getCityId();
        }
        if (TextUtils.isEmpty(serviceScope)) {
            serviceScope = DataHelper.getServiceScope();
        }

        // The checker's code picks the branch. It is cast to Integer, so a code of any other type
        // fails with ClassCastException.
        ErrorInfo errorInfo = RuleChecker.check(userId, cityId, serviceScope);
        int code = (Integer) errorInfo.code;

        // Codes other than 0, 2 and 3 end the call without invoking authCallback.
        switch (code) {
            case 0: { // 校验通过
                log(String.format("<<< synQrCodeRule ^_^. <TAG:%s> ... pass!!!with{ %s }  param:[ userId:%s,cityId:%s,serviceScope:%s]", batchId, errorInfo.message, userId, cityId, serviceScope));
                if (authCallback != null) {
                    authCallback.onFinish();
                }
            }
            break;
            case 2: // 调用发码接口
                // 先调用发码前置的会话规则
                if (!RuleChecker.isSessionValid(userId)) {
                    // Without a valid session the QR step is not run on this pass. Once session
                    // auth succeeds, the rule is checked again and may then reach
                    // performQrCodeAuth.
                    sessionAuth(userId, cityId, cityListener, authCallback, batchId);
                    return;
                }
                performQrCodeAuth(userId, cityId, serviceScope, cityListener, authCallback, batchId);

                break;
            case 3: { // 同步发码规则
                // 先调用发码前置的会话规则
                if (!RuleChecker.isSessionValid(userId)) {
                    // Same session guard as code 2; the sync runs only on a later pass, once the
                    // session is valid.
                    sessionAuth(userId, cityId, cityListener, authCallback, batchId);
                    return;
                }
                performSyncQrCodeRule(userId, cityId, serviceScope, cityListener, authCallback, batchId);
            }
            break;
            default:
                break;
        }
    }
}
