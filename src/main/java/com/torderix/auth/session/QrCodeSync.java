/*
 * Coalesces concurrent rule-sync requests for the same user, city and service scope into one
 * background task, and fans its single outcome out to every waiting SyncCallback. requestSync
 * registers the first caller, submits a SyncTask to the worker pool and schedules a TimeoutTask
 * ten seconds out; later callers with the same key only join the callback list. The outcome
 * arrives as a handler message (what 2 for success, 3 for failure, 4 for timeout). That message
 * ends in onSyncSuccess or onSyncFailure, which cancel the other future and drop every map entry
 * for the key. The maps are shared state guarded by the instance monitor of the synchronized
 * methods.
 */
package com.torderix.auth.session;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.torderix.sdk.callback.SyncCallback;
import com.torderix.storage.ErrorCode;
import com.torderix.common.util.SignatureHelper;
import com.torderix.common.util.ValueChecks;
import com.torderix.core.tuple.Pair2;
import com.torderix.core.tuple.Triple;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 同步调用管理
 */
public final class QrCodeSync {
    /**
     * The handler is bound to the main looper, but TimeoutTask calls handleMessage directly, so
     * that path runs on the timeout pool thread.
     */
    SyncHandler mainHandler = new SyncHandler(Looper.getMainLooper());
    /**
     * Each pending key occupies one submitted SyncTask here and one scheduled TimeoutTask in the
     * timeout pool, and each pool allows up to 100 threads.
     */
    private ExecutorService workerPool = Executors.newFixedThreadPool(100);
    private ScheduledExecutorService timeoutPool = Executors.newScheduledThreadPool(100);
    /*同一地址请求，同步调用添加回调*/
    private Map<String, List<SyncCallback>> callbacks = new HashMap<>();
    /**
     * Package-visible so CancelTimeoutTask and CancelFutureTask can look up a key's futures.
     * Entries are added and removed together with the key in pendingKeys.
     */
    Map<String, ScheduledFuture> timeoutFutures = new HashMap<>();
    Map<String, Future> syncFutures = new HashMap<>();
    /**
     * Holds the keys that have a sync in flight. Membership decides whether a request starts a new
     * task or waits, and it turns a second, late outcome for the same key into a no-op.
     */
    private Set<String> pendingKeys = new HashSet<>();

    private QrCodeSync() {
    }

    /**
     * Holder idiom: the instance is created when the holder class is first loaded, and the handler
     * reaches it through getInstance.
     */
    public static final class InstanceHolder{
        private static QrCodeSync instance = new QrCodeSync();
        public static QrCodeSync getInstance(){
            return instance;
        }
    }

    static final class SyncHandler extends Handler {
        public SyncHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            Pair2 syncSuses;
            Object object;
            // what 2 carries a Pair2 of key and needs-auth flag. 3 and 4 carry a Triple of code,
            // message and key, with 4 marking a timeout. Any message with another payload type or
            // another what value is ignored.
            switch (msg.what) {
                case 2:
                    if (msg.obj instanceof Pair2){
                        syncSuses = (Pair2) msg.obj;
                        QrCodeSync.InstanceHolder.getInstance().onSyncSuccess(syncSuses);
                    }
                    break;
                case 3:
                    if (msg.obj instanceof Triple){
                        object = msg.obj;
                        QrCodeSync.InstanceHolder.getInstance().onSyncFailure(false, (Triple) object);
                    }
                    break;
                case 4:
                    if (msg.obj instanceof Triple){
                        object = msg.obj;
                        QrCodeSync.InstanceHolder.getInstance().onSyncFailure(true, (Triple) object);
                    }
                    break;
            }
        }

    }



    /**
     * 请求同步乘车码规则
     *
     * @param userId      用户ID
     * @param cityCode    城市编码
     * @param serviceScope    业务范围
     * @param tag 日志标记
     * @param callback    同步结果回调
     */
    public synchronized void requestSync(String userId, String cityCode, String serviceScope, String tag, SyncCallback callback) {
        logSync(String.format(" QrCodeSync [[entrance]]  ... <TAG:%s>", tag));

        // buildKey returns null when userId or cityCode is empty, so this check rejects such
        // requests with PARAMETER_ERROR before any state is touched.
        String key = buildKey(userId, cityCode, serviceScope);
        if (TextUtils.isEmpty(key)) {                                                 // 检查输入合法性
            logSync(String.format(" QrCodeSync [[callback]] Failed  <TAG:%s>,params ill value[key:%s , ErrorCode:%s ,desc:%s]", tag, key, ErrorCode.PARAMETER_ERROR.code, "调用接口参数错误"));
            callback.onError(ErrorCode.PARAMETER_ERROR.code, "调用接口参数错误");
            return;
        }
        logSync(String.format("requestQrCodeSync... <TAG:%s> , param:[ key:%s, userId:%s, cityCode:%s,serviceScope:%s] ", tag, key, userId, cityCode, serviceScope));
        // Example: two calls for userId u1, city c2 and scope s3 within ten seconds share key
        // u1c2s3. The first call starts the task; the second only adds its callback and later
        // receives the same result.
        if (!pendingKeys.contains(key)) {                                                 // 1. 没有规则同步任务在执行就创建规则同步任务开始执行
            pendingKeys.add(key);
            List<SyncCallback> callbackList = new CopyOnWriteArrayList<>();
            callbackList.add(callback);
            callbacks.put(key, callbackList);

            Future syncFuture = workerPool.submit(new SyncTask(this,key, tag, userId, cityCode, serviceScope));        // 执行规则同步任务
            // The timeout fires after 10000 ms unless onSyncSuccess or a non-timeout onSyncFailure
            // cancels it first.
            ScheduledFuture timeoutFuture = timeoutPool.schedule(new TimeoutTask(this,key), 10000, TimeUnit.MILLISECONDS);  // 添加超时处理

            timeoutFutures.put(key, timeoutFuture);
            syncFutures.put(key, syncFuture);
        } else {                                                                          // 2. 已经有规则同步任务在执行就加入同步回调
            List<SyncCallback> callbackList = callbacks.get(key);
            boolean hasNoCallback = callbackList == null;
            // If no list exists for the key, this callback is not stored and is never notified.
            if (!hasNoCallback) {
                callbackList.add(callback);
            }
            logSync(String.format("requestQrCodeSync... <TAG:%s> , param:[key:%s, userId:%s, cityCode:%s, serviceScope:%s]  just wait", tag, key, userId, cityCode, serviceScope));
        }
    }

     /**
      * Concatenates the three parts with no separator. String.format turns a null serviceScope
      * into the text null, so u1, c2 and null give u1c2null.
      */
     static String buildKey(String userId, String cityCode, String serviceScope) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(cityCode)) {                                 // 检查输入合法性
            return null;
        }
        return String.format("%s%s%s", userId, cityCode, serviceScope);
    }

    /**
     * Acts only on a key that is still pending, so a failure arriving after the key was already
     * settled is ignored.
     */
    synchronized void onSyncFailure(boolean timeout, Triple<String, String, String> params) {
        logSync(String.format(" QrCodeSync [[callback]] Failed,  key: %s , ErrorCode: %s ,desc: %s", params.third, params.first, params.second));
        String key = params.third;
        CancelTimeoutTask cancelTimeoutTask = new CancelTimeoutTask(this,key);
        CancelFutureTask cancelFutureTask = new CancelFutureTask(this,key);
        if (pendingKeys.contains(key)) {
            // On timeout the running sync is cancelled with interruption; on an ordinary failure
            // the sync has finished, so only the pending timeout needs cancelling.
            if (timeout) {
                cancelFutureTask.run();
            } else {
                cancelTimeoutTask.run();
            }
            timeoutFutures.remove(key);
            syncFutures.remove(key);

            List<SyncCallback> callbackList = callbacks.get(key);
            // Every waiting callback gets the same code and message. The list and the key are then
            // dropped, so the next request for the key starts a fresh sync.
            if (ValueChecks.isNotEmptyCollection(callbackList)) {
                for (SyncCallback callback : callbackList) {
                    callback.onError(params.first, params.second);
                }
                callbackList.clear();
            }
            callbacks.remove(key);
            pendingKeys.remove(key);
        }
    }

    /**
     * Cancels the pending timeout, then calls onStart on every waiting callback when the
     * needs-auth flag is true, or onComplete when it is false. Keys that are no longer pending are
     * ignored.
     */
    public synchronized void onSyncSuccess(Pair2<String, Boolean> params) {
        String key = params.first;
        logSync(String.format(" QrCodeSync [[callback]] Success,  key: %s, isneedSessionAuth:%s", key, params.second));

        if (pendingKeys.contains(key)) {
            ScheduledFuture timeoutFuture = timeoutFutures.get(key);
            if (timeoutFuture != null && !timeoutFuture.isCancelled()) {          //取消超时future
                timeoutFuture.cancel(true);
            }
            timeoutFutures.remove(key);
            syncFutures.remove(key);

            List<SyncCallback> callbackList = callbacks.get(key);
            if (ValueChecks.isNotEmptyCollection(callbackList)) {
                for (SyncCallback callback : callbackList) {
                    if (params.second) {
                        callback.onStart();
                    } else {
                        callback.onComplete();
                    }
                }
                callbackList.clear();
            }
            callbacks.remove(key);
            pendingKeys.remove(key);
        }
    }

    static void logSync(String text) {
        SignatureHelper.logConcurrent("QrCodeSync: " + text);
    }


}
