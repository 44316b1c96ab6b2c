/*
 * Merges QR code auth requests that share a user-and-city key and sends the single result to every
 * caller waiting on that key. Under the instance lock, requestQrCodeAuth either queues the caller
 * behind the round already running for the key, or records the key and submits a new round to a
 * thread pool. Results come back on the main thread through CallbackHandler, with message 2 for a
 * success tuple and 3 for a failure tuple. Both answer the key's queued callbacks, though the
 * success path may start another round for the key instead. pendingKeys and pendingQueues are
 * changed only under the instance lock.
 */
package com.torderix.auth.session;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.torderix.sdk.callback.QrCodeCallback;
import com.torderix.storage.ErrorCode;
import com.torderix.common.util.SignatureHelper;
import com.torderix.common.util.ValueChecks;
import com.torderix.core.tuple.Quadruple;
import com.torderix.core.tuple.Quintuple;
import com.torderix.core.tuple.Triple;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class QrCodeAuth {
    /**
     * Fixed pool of 30 threads; doQrCodeAuth submits each round here, so the caller of
     * requestQrCodeAuth does not run the round itself.
     */
    private ExecutorService executor;
    /**
     * Bound to the main looper, so handleMessage and every callback it invokes run on the main
     * thread.
     */
    CallbackHandler mainHandler = new CallbackHandler(Looper.getMainLooper());
    /**
     * One queue per pending key, holding the callbacks still waiting for that key's result; a null
     * callback is never queued.
     */
    Map<String, Queue<QrCodeCallback>> pendingQueues; // Map<key, Queue<QrCodeCallback>>
    /**
     * A key stays here from its first request until its callbacks are answered, and while it is
     * here, later requests wait instead of starting a round.
     */
    Set<String> pendingKeys;

    private QrCodeAuth() {
        this.executor = Executors.newFixedThreadPool(30);
        this.pendingQueues = new HashMap();
        this.pendingKeys = new HashSet();
    }

    /**
     * Joins the ids, so userId "42" and cityId "0571" give "420571"; returns null when either is
     * null or empty, which callers treat as invalid input.
     */
    static String buildKey(String userId, String cityId) {
        return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(cityId) ? String.format("%s%s", userId, cityId) : null;
    }

    static void logQrCodeAuth(String text) {
        SignatureHelper.logConcurrent("QrCodeAuth: " + text);
    }

    public final synchronized void requestQrCodeAuth(String userId, String cityId, String scope, String tag, QrCodeCallback callback) {
        logQrCodeAuth(String.format("******** requestQrCodeAuth in....  ... <TAG:%s>", tag));
        logQrCodeAuth(String.format(" QrCodeAuth [[entrance]]  ... <TAG:%s>", tag));
        String key = buildKey(userId, cityId);
        // Invalid input is answered at once with the QR_AUTH_PARAMETER_IS_EMPTY code, nothing is
        // queued and no round starts.
        if (TextUtils.isEmpty(key)) {
            logQrCodeAuth(String.format("QrCodeAuth [[callback]] Failed <TAG:%s>,  value:[needSessionAuth:%s, errorCode:%s] ", tag, "false", "调用接口参数错误"));
            if (callback != null) {
                callback.onFinish(false, ErrorCode.fromLegacyKey("QR_AUTH_PARAMETER_IS_EMPTY").code, "调用接口参数错误");
            }
        } else {
            // A round for this key is already running, so the caller only joins its queue and is
            // answered by that round's result.
            if (this.pendingKeys.contains(key)) {
                Queue<QrCodeCallback> queue = this.pendingQueues.get(key);
                if (queue != null && callback != null) {
                    queue.add(callback);
                }
                logQrCodeAuth(String.format("QrCodeAuth... <TAG:%s> _queue[size:%s], param:[key:%s, userId:%s, cityCode:%s ]  just wait", tag, Integer.valueOf(queue.size()), key, userId, cityId));
                logQrCodeAuth(String.format("QrCodeAuth... <TAG:%s> , param:[key:%s, userId:%s, cityCode:%s ]  just wait", tag, key, userId, cityId));
            } else {
                // The key is marked and its queue stored before the round is submitted, all under
                // this lock, so a second request for the key always finds it pending.
                this.pendingKeys.add(key);
                Queue<QrCodeCallback> queue2 = new ConcurrentLinkedQueue();
                if (callback != null) {
                    queue2.add(callback);
                }
                this.pendingQueues.put(key, queue2);

                doQrCodeAuth(userId, cityId, scope, tag, key);
                logQrCodeAuth(String.format("******** requestQrCodeAuth out....  ... <TAG:%s>", tag));
            }
        }
    }

    /**
     * Answers every queued callback for the key with the same failure values and clears the key,
     * so the next request starts a fresh round; a failure for a key no longer pending is only
     * logged.
     */
    final synchronized void onQrCodeAuthFail(Quadruple<Boolean, String, String, String> args) {
        logQrCodeAuth("******** qrCodeAuth fail in....");
        logQrCodeAuth(String.format("QrCodeAuth [[callback]] Failed,  value:[ needSessionAuth:%s, errorCode:%s, errorMsg: %s, key: %s ] ", args.first, args.second, args.third, args.fourth));
        String key = args.fourth;
        if (this.pendingKeys.contains(key)) {
            this.pendingKeys.remove(key);
            Queue<QrCodeCallback> callbacks = this.pendingQueues.remove(key);
            // The drain runs under the lock, so a request arriving meanwhile waits and then finds
            // the key gone and starts its own round.
            while (ValueChecks.isNotEmptyCollection(callbacks)) {
                QrCodeCallback callback = callbacks.poll();
                callback.onFinish(args.first, args.second, args.third);
            }
            logQrCodeAuth("******** qrCodeAuth fail out....");
        }
    }

    /**
     * Not synchronized; it is called while requestQrCodeAuth holds the lock, and from
     * AuthBackCallbackTask on the main thread to rerun a round for a key that stays pending.
     */
    final void doQrCodeAuth(String userId, String cityId, String scope, String tag, String key) {
        logQrCodeAuth(String.format("----- doQrCodeAuth. <TAG:%s> key:[%s]  param: [userId:%s, cityId:%s, serviceScope:%s]", tag, key, userId, cityId, scope));
        this.executor.submit(new AuthSubmitTask(this, tag, key, userId, cityId, scope));
    }

    /**
     * Holds the single instance, created when InstanceHolder is first used.
     */
    static final class InstanceHolder {
        static QrCodeAuth instance = new QrCodeAuth();
    }

    static final class CallbackHandler extends Handler {

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    if (msg.obj instanceof Quintuple) {
                        QrCodeAuth instance = InstanceHolder.instance;
                        Quintuple response = (Quintuple) msg.obj;
                        String key = (String) response.fifth;
                        logQrCodeAuth("******** qrCodeAuth success in....");
                        logQrCodeAuth(String.format("QrCodeAuth [[callback]] Success,  key: %s", key));
                        Runnable runnable = new AuthBackCallbackTask(instance, key, response);
                        Queue<QrCodeCallback> queue;
                        // Only the lookup holds the lock; the concurrent queue is then drained
                        // without it while requestQrCodeAuth may still add to it. A success for a
                        // key no longer pending answers no one.
                        synchronized (instance) {
                            queue = instance.pendingKeys.contains(key) ? (Queue) instance.pendingQueues.get(key) : null;
                        }
                        if (queue != null) {
                            while (true) {
                                if (ValueChecks.isNotEmptyCollection(queue)) {
                                    logQrCodeAuth(String.format("~~~~~ QrCodeAuth Success, before callback onsuccess...  key: %s,  queue[size:%s]  ", key, queue.size()));
                                    // Verification repeats for each queued callback. A true first
                                    // element answers one caller with onSuccess, and a false third
                                    // element reruns the round. Otherwise one caller gets onFinish
                                    // with the code in the second element.
                                    Triple verifyResult = SdkAuthManager.verifySdkAuth((String) response.first, (String) response.second, (String) response.third);
                                    QrCodeCallback callback;
                                    if (((Boolean) verifyResult.first).booleanValue()) {
                                        callback = queue.poll();
                                        logQrCodeAuth(String.format("~~~~~ QrCodeAuth Success, before callback onsuccess... dequeue  key: %s,  queue[size:%s]  ", key, Integer.valueOf(queue.size())));
                                        if (callback != null) {
                                            callback.onSuccess();
                                        }
                                    } else if (!((Boolean) verifyResult.third).booleanValue()) {
                                        logQrCodeAuth(String.format("~~~~~ QrCodeAuth Success,-----need qrAuth----...  key: %s,  queue[size:%s]  ", key, Integer.valueOf(queue.size())));
                                        // The rerun keeps the key pending, so the remaining
                                        // callers, and any that join, wait for the new round's
                                        // result.
                                        runnable.run();
                                        break;
                                    } else {
                                        callback = queue.poll();
                                        callback.onFinish(false, (String) verifyResult.second, ErrorCode.fromCode((String) verifyResult.second).message);
                                    }
                                } else {
                                    // The key is cleared only once every callback has been
                                    // answered. The check and the removal hold the lock that
                                    // requestQrCodeAuth queues under, so a callback queued in
                                    // between is answered by the next round of this loop.
                                    synchronized (instance) {
                                        if (ValueChecks.isNotEmptyCollection(queue)) {
                                            continue;
                                        }
                                        logQrCodeAuth(String.format("QrCodeAuth Success,and all callback...  key: %s", key));
                                        instance.pendingQueues.remove(key);
                                        instance.pendingKeys.remove(key);
                                    }
                                    logQrCodeAuth("******** qrCodeAuth success out....");
                                    break;
                                }
                            }
                        }
                    }
                    break;
                case 3:
                    if (msg.obj instanceof Quadruple) {
                        // Failure handling goes to onQrCodeAuthFail, which takes the instance lock
                        // itself.
                        InstanceHolder.instance.onQrCodeAuthFail((Quadruple) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }

        public CallbackHandler(Looper looper) {
            super(looper);
        }
    }
}
