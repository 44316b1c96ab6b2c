/*
 * Runs one QR-code authorization round per tenant and city pair and shares its outcome with every
 * caller asking for that pair meanwhile. requestQrCodeAuth builds the key, queues the callback in
 * pendingQueues and, for the first caller, marks the key in inProgressKeys and submits
 * runAuthChain to a 30-thread pool. fetchQrCodeAuth calls ApiClient.qrCodeAuth; a response
 * accepted by RuleChecker.checkAndSave leads through postAuthSuccess to handleAuthSuccess, and
 * every failure goes through postFailure to handleFailure. Both collections are touched only
 * inside synchronized methods, and a key is added to and removed from both together.
 */
package com.torderix.cache;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.torderix.sdk.core.api.ApiClient;
import com.torderix.sdk.core.ErrorMapper;
import com.torderix.sdk.core.function.CallbackTypes;
import com.torderix.sdk.core.util.CollectionUtils;
import com.torderix.sdk.core.util.CryptoUtils;
import com.torderix.sdk.core.util.TaskChain;
import com.torderix.sdk.core.util.tuple.AuthParams;
import com.torderix.sdk.core.util.tuple.ResultTuple;
import com.torderix.sdk.core.exception.ApiException;
import com.torderix.callback.QrAuthCallback;
import com.torderix.request.util.SignUtils;
import com.torderix.sdk.error.ErrorCode;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class QrCodeAuthManager {

    /**
     * 处理SessionKey授权任务.
     */

    private QrCodeAuthManager() {
    }

    /**
     * Holds the single instance, created on first access to this holder's static members.
     */
    public static class QrCodeAuthHolder {
        public static QrCodeAuthManager INSTANCE = new QrCodeAuthManager();

        public static QrCodeAuthManager getInstance() {
            return INSTANCE;
        }
    }

    public static QrCodeAuthManager getInstance() {
        return QrCodeAuthHolder.getInstance();
    }

    /**
     * 消息处理器
     */
    public QrCodeAuthHandler handler = new QrCodeAuthHandler(Looper.getMainLooper());

    public static class QrCodeAuthHandler extends Handler {
        public QrCodeAuthHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 2 expects AuthParams and what 3 a ResultTuple; any other what or object type is
            // dropped without touching the queues, so its key stays in inProgressKeys.
            switch (msg.what) {
                case 2: {
                    if (msg.obj instanceof AuthParams) {
                        getInstance().handleAuthSuccess((AuthParams) msg.obj);
                    }
                }
                break;
                case 3: {
                    if (msg.obj instanceof ResultTuple) {
                        notifyFailure(getInstance(), (ResultTuple) msg.obj);
                    }
                }
                break;
            }
        }
    }


    /**
     * 发送授权请求
     */
    public ExecutorService executor = Executors.newFixedThreadPool(30);
    /**
     * 待授权任务队列，队列没有回调可被清空
     */
    public Map<String, Queue<QrAuthCallback>> pendingQueues = new HashMap<>();

    /**
     * 授权中的Key
     */
    public Set<String> inProgressKeys = new HashSet<>();


    /**
     * 生成Key
     */
    private String buildKey(String tenantId, String cityId) {
        // Example: tenantId t1 and cityId c9 give t1c9; a null or empty part gives null, which
        // requestQrCodeAuth rejects before any queue exists.
        if (TextUtils.isEmpty(tenantId) || TextUtils.isEmpty(cityId)) {
            return null;
        }
        return String.format("%s%s", tenantId, cityId);
    }

    /**
     * Static bridge that lets the static handler class reach the private handleFailure.
     */
    public static void notifyFailure(QrCodeAuthManager qrCodeAuthManager, ResultTuple<Boolean, String, String, String> result) {
        qrCodeAuthManager.handleFailure(result);
    }

    /**
     * Tuple fields are needSessionAuth, code, message and key, as postFailure builds them. A key
     * no longer in progress, such as one already finished, is ignored; otherwise the key and its
     * queue are removed first, so a new request for the pair starts a fresh round, and then every
     * queued callback is failed with the same values.
     */
    private synchronized void handleFailure(ResultTuple<Boolean, String, String, String> result) {
        log("******** qrCodeAuth fail in....");
        log(String.format("QrCodeAuth [[callback]] Failed,  value:[ needSessionAuth:%s, errorCode:%s, errorMsg: %s, key: %s ] ", result.first, result.second, result.third, result.fourth));
        String key = result.fourth;
        if (!inProgressKeys.contains(key)) {
            return;
        }
        inProgressKeys.remove(key);
        Queue<QrAuthCallback> queue = pendingQueues.remove(key);

        while (CollectionUtils.isNotEmpty(queue)) {
            QrAuthCallback qrCallback = queue.poll();
            qrCallback.onFail(result.first, result.second, result.third);
        }
        log("******** qrCodeAuth fail out....");
    }

    /**
     * Called from the ApiClient callbacks; handleMessage is invoked directly, so handleFailure
     * runs on that thread after ErrorTracker records the code.
     */
    private void postFailure(
            Boolean needSessionAuth,
            String code,
            String errorMsg,
            String key
    ) {
        Message msg = handler.obtainMessage();
        msg.what = 3;
        msg.obj = new ResultTuple<>(needSessionAuth, code, errorMsg, key);
        ErrorTracker.track(code);
        handler.handleMessage(msg);
    }


    public static void log(String msg) {
        CryptoUtils.logInfo("QrCodeAuth: " + msg);
    }

    /**
     * Post授权请求监听到消息后,doOnSuccess
     */
    private void retryQrCodeAuth(String key, AuthParams params) {
        log(String.format("QrCodeAuth Success,--> doQrCodeAuth for backs...  key: %s", key));
        // Starts another round from the fields of params; the key and its queue are left in place,
        // so the waiting callbacks are served when that round reports back.
        doQrCodeAuth((String) params.tenantId, (String) params.cityCode, (String) params.mt, (String) params.tag, (String) params.key);
    }


    /**
     * 请求授权
     */
    private void fetchQrCodeAuth(
            String tenantId,
            String cityCode,
            Runnable onSuccess,
            CallbackTypes.AuthConsumer<Boolean, String, String, String> qrOnFailed
    ) {

        // The nonce sent with the request and the time just before the call are both passed to
        // RuleChecker.checkAndSave with the returned data.
        long reqTime = System.currentTimeMillis();
        String nonce = SignUtils.generateNonce();
        // Rebuilt with buildKey so every failure names the queue it belongs to.
        String key = buildKey(tenantId, cityCode);

        ApiClient.qrCodeAuth(
                tenantId,
                cityCode,
                nonce,
                response -> {
                    // Every failure path below reports needSessionAuth as false and carries the
                    // key.
                    if (CollectionUtils.isNull(response)) {
                        ErrorCode code = ErrorCode.fromAlias("PLATFORM_RESPONSE_QRCODEAUTH_RESULT_ISNULL");
                        qrOnFailed.accept(false, code.getCode(), code.getMessage(), key);
                        return;
                    }
                    Runnable onRequestSuccess = () -> {
                        // A success response counts only if RuleChecker.checkAndSave accepts the
                        // returned data; otherwise it fails with
                        // QR_AUTH_CHECK_OR_SAVE_RESULT_FAIL.
                        if (RuleChecker.checkAndSave(tenantId, cityCode, reqTime, nonce, response.getData())) {
                            if (onSuccess != null) {
                                onSuccess.run();
                            }
                        } else if (qrOnFailed != null) {
                            ErrorCode code = ErrorCode.fromAlias("QR_AUTH_CHECK_OR_SAVE_RESULT_FAIL");
                            qrOnFailed.accept(false, code.getCode(), code.getMessage(), key);
                        }
                    };

                    Runnable onRequestFail = () -> {

                        if (qrOnFailed != null) {
                            qrOnFailed.accept(false, response.getCode(), response.getMessage(), key);
                        }
                    };

                    if (response.isSuccess()) {
                        onRequestSuccess.run();
                    } else {
                        onRequestFail.run();
                    }
                },
                error -> {

                    log(String.format("----- qrCodeAuthForVolley throwable back.  key:[%s]  param: [userId:%s, cityId:%s] error: %s", key, tenantId, cityCode, error.toString()));
                    // An ApiException keeps its own code and message; any other throwable becomes
                    // QR_AUTH_THROWABLE_ERROR with that code's message.
                    if(error instanceof ApiException){
                        ApiException apiException = (ApiException) error;
                        Runnable errorTask = () -> {
                            if (qrOnFailed != null) {
                                qrOnFailed.accept(false, apiException.getCode(), apiException.getErrorMessage(), key);
                            }
                        };
                        errorTask.run();
                    } else {
                        Throwable cause = error.getCause();
                        ErrorCode code = ErrorCode.fromAlias("QR_AUTH_THROWABLE_ERROR");
                        if (qrOnFailed != null) {
                            qrOnFailed.accept(false, code.getCode(), code.getMessage(), key);
                        }
                    }
                }
        );
    }

    /**
     * 授权请求处理方法，直接发送授权请求
     */
    private void startQrCodeAuth(
            String tag,
            String userId,
            String cityId,
            Runnable onSuccess,
            CallbackTypes.AuthConsumer qrOnFailed
    ) {
        log(String.format("==========qrCodeAuth do...========>>>>> <TAG:%s>", tag));
        // mt arrives here as tag and is only logged; userId and cityId become the tenantId and
        // cityCode of the request.
        fetchQrCodeAuth(userId, cityId, onSuccess, qrOnFailed);
    }

    /**
     * 接口请求
     */
    private void doQrCodeAuth(String userId,
                              String cityId,
                              String tag,
                              String mt,
                              String key
    ) {

        // Only logs and submits, so it returns at once even when called under the instance lock,
        // as requestQrCodeAuth and handleAuthSuccess do.
        log(String.format("----- doQrCodeAuth. <TAG:%s> key:[%s]  param: [userId:%s, cityId:%s, serviceScope:%s]", mt, key, userId, cityId, tag));
        executor.submit(() -> runAuthChain(mt, key, userId, cityId, tag));//执行授权任务
    }

    /**
     * 授权结果后的操作执行处理流
     */
    private void runAuthChain(
            String mt,
            String key,
            String userId,
            String cityId,
            String tag
    ) {
        // Runs on a pool thread; success posts AuthParams for the key, and failures go through the
        // consumer returned by chain.wrap with ErrorMapper::mapError, which is what
        // fetchQrCodeAuth receives.
        Runnable onSuccess = () -> {
            postAuthSuccess(mt, key, userId, cityId, tag);
        };
        CallbackTypes.AuthConsumer<Boolean, String, String, String> onError = (needAuth, code, msg, k) -> {
            postFailure(needAuth, code, msg, k);
        };
        TaskChain  chain = new TaskChain(1);
        CallbackTypes.AuthConsumer<Boolean, String, String, String> onErrorWrapped = chain.wrap(onError, ErrorMapper::mapError);
        chain.then(
            ()->startQrCodeAuth(mt, userId, cityId, onSuccess, onErrorWrapped)
        ).execute();
    }


    /**
     * 授权结果成功
     */
    private void postAuthSuccess(String mt, String key, String userId, String cityId, String tag) {
        log(String.format("~~~~~ doQrCodeAuth. success back . <TAG:%s> key:[%s]  param: [userId:%s, cityId:%s, serviceScope:%s]", mt, key, userId, cityId, tag));
        Message msg = handler.obtainMessage();
        msg.what = 2;
        // The five values travel together so handleAuthSuccess can recheck the rules and start a
        // retry with them.
        msg.obj = new AuthParams(userId, cityId, tag, mt, key);
        handler.handleMessage(msg);
    }


    /**
     * 授权回调处理
     */
    public synchronized void handleAuthSuccess(AuthParams<String, String, String, String, String> params) {
        // Runs under the instance lock on the thread that posted the success.
        // RuleChecker.checkAuth is asked again before each callback: an authorized answer gives
        // onSuccess, a false third field starts a new round and returns early, and anything else
        // fails that callback with the code in second.
        String key = params.key;
        log("******** qrCodeAuth success in....");
        log(String.format("QrCodeAuth [[callback]] Success,  key: %s", key));
        // Built before the in-progress check but run only when checkAuth asks for another round.
        Runnable retry = () -> retryQrCodeAuth(key, params);
        // A key not in progress, such as one already failed, is ignored.
        if (!inProgressKeys.contains(key)) {
            return;
        }
        Queue<QrAuthCallback> queue = pendingQueues.get(key);
        while (CollectionUtils.isNotEmpty(queue)) {
            log(String.format("~~~~~ QrCodeAuth Success, before callback onsuccess...  key: %s,  queue[size:%s]  ", key, queue.size()));
            ResultTuple result = RuleChecker.checkAuth(params.tenantId, params.cityCode, params.mt);
            if ((Boolean) result.first) {//有授权，继续执行下面的动作
                QrAuthCallback qrCallback = queue.poll();
                log(String.format("~~~~~ QrCodeAuth Success, before callback onsuccess... dequeue  key: %s,  queue[size:%s]  ", key, queue.size()));
                if (!CollectionUtils.isNull(qrCallback)) {
                    qrCallback.onSuccess();
                }

            } else if (!(Boolean) result.third) {//需要二维码授权
                log(String.format("~~~~~ QrCodeAuth Success,-----need qrAuth----...  key: %s,  queue[size:%s]  ", key, queue.size()));
                // Returns with the key still in progress and the rest of the queue, current
                // callback included, waiting for the next round; new callers meanwhile join that
                // same queue.
                retry.run();
                return;
            } else {//不需要二维码授权
                // Each callback is polled before it is answered, so it is answered once; the
                // message comes from ErrorCode.fromCode for the returned code.
                QrAuthCallback qrCallback = queue.poll();
                qrCallback.onFail(false,
                        (String) result.second,
                        ErrorCode.fromCode((String) result.second).getMessage());
            }
        }
        log(String.format("QrCodeAuth Success,and all callback...  key: %s", key));
        // Reached once the queue is drained; removing both entries lets the next request for the
        // pair start a new round.
        pendingQueues.remove(key);
        inProgressKeys.remove(key);
        log("******** qrCodeAuth success out....");
    }


    /**
     * 接口入口
     */
    public synchronized void requestQrCodeAuth(
            String userId,
            String cityId,
            String tag,
            String mt,
            QrAuthCallback callback
    ) {
        log(String.format("******** requestQrCodeAuth in....  ... <TAG:%s>", mt));
        log(String.format(" QrCodeAuth [[entrance]]  ... <TAG:%s>", mt));
        // Same key fetchQrCodeAuth later rebuilds from the same two values, so every result
        // reaches this queue.
        String key = buildKey(userId, cityId);
        if (TextUtils.isEmpty(key)) {
            log(String.format("QrCodeAuth [[callback]] Failed <TAG:%s>,  value:[needSessionAuth:%s, errorCode:%s] ", mt, "false", "调用接口参数错误"));
            if (!CollectionUtils.isNull(callback)) {
                callback.onFail(false,
                        ErrorCode.fromAlias("QR_AUTH_PARAMETER_IS_EMPTY").getCode(),
                        "调用接口参数错误");
            }
            return;
        }

        // A later caller for a pair already in progress only joins its queue; no new request is
        // sent.
        if (inProgressKeys.contains(key)) {
            Queue<QrAuthCallback> queue = pendingQueues.get(key);
            if (!CollectionUtils.isNull(queue) && !CollectionUtils.isNull(callback)) {
                queue.add(callback);
            }
            log(String.format("QrCodeAuth... <TAG:%s> _queue[size:%s], param:[key:%s, userId:%s, cityCode:%s ]  just wait", mt, queue.size(), key, userId, cityId));
            log(String.format("QrCodeAuth... <TAG:%s> , param:[key:%s, userId:%s, cityCode:%s ]  just wait", mt, key, userId, cityId));
            return;
        } else {
            // Key, queue and submission are created together under the lock, so handleFailure and
            // handleAuthSuccess find a queue for every in-progress key.
            inProgressKeys.add(key);
            // Callbacks are added here under the lock, and handleAuthSuccess polls them under the
            // same lock.
            Queue<QrAuthCallback> queue = new ConcurrentLinkedQueue<>();
            if (!CollectionUtils.isNull(callback)) {
                queue.add(callback);
            }
            pendingQueues.put(key, queue);
            doQrCodeAuth(userId, cityId, tag, mt, key);
        }
        log(String.format("******** requestQrCodeAuth out....  ... <TAG:%s>", mt));
    }

}
