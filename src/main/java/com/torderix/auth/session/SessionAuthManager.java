/*
 * A singleton that coalesces concurrent session-auth requests. The first caller starts one request
 * on a single-thread executor plus a 10-second timeout, and later callers only queue their
 * SessionCallback until that request ends. Completion arrives as a what-2 or what-3 message, or
 * from SessionAuthTimeoutTask. Each of these clears requesting, cancels the timer, moves pending
 * callbacks into finishedCallbacks and notifies every callback in finishedCallbacks. requesting,
 * timeoutTimer and the two lists are package-visible because those helper classes change them
 * directly.
 */
package com.torderix.auth.session;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torderix.sdk.callback.AuthRequest;
import com.torderix.sdk.callback.SessionCallback;
import com.torderix.common.util.SignatureHelper;
import com.torderix.common.util.ValueChecks;
import com.torderix.core.tuple.Pair2;

import java.util.List;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SessionAuthManager {

    /**
     * Shared by the handler, the timeout task and StartTimeoutTask to stop whichever timer is
     * running.
     */
    final Runnable cancelTimeoutTask = new CancelTimeoutTask2(this);
    private final Runnable startTimeoutTask = new StartTimeoutTask(this);

    final SessionAuthHandler mainHandler;
    private static final String logTag = SessionAuthManager.class.getSimpleName();

    /**
     * Non-null only while a timeout is scheduled. StartTimeoutTask sets it and CancelTimeoutTask2
     * nulls it.
     */
    Timer timeoutTimer;

    /**
     * True from the start of a request until success, failure or timeout. While it is true, new
     * callers are queued and no further request is started.
     */
    boolean requesting;
    private ExecutorService executor;
    /**
     * Copy-on-write lists, so the handler's iteration is not disturbed by adds from
     * requestSessionAuth on other threads.
     */
    List<SessionCallback> pendingCallbacks;
    List<SessionCallback> finishedCallbacks;

    private static final class InstanceHolder {
        private static SessionAuthManager INSTANCE = new SessionAuthManager();
    }

    private SessionAuthManager() {
        // A single worker thread, so submitted RequestAuthTasks run one at a time in submission
        // order.
        executor = Executors.newSingleThreadExecutor();
        pendingCallbacks = new CopyOnWriteArrayList();
        finishedCallbacks = new CopyOnWriteArrayList();
        // Bound to the main looper, but the helpers call handleMessage directly, so handling runs
        // on whichever thread makes that call.
        mainHandler = new SessionAuthHandler(Looper.getMainLooper());
    }


    static void log(String str) {
        SignatureHelper.logConcurrent(logTag + str);
    }

    public static SessionAuthManager getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * If SdkAuthManager already reports auth valid for userId, onSuccess runs at once and the
     * callback is never queued.
     */
    public synchronized void requestSessionAuth(String userId, String cityId, AuthRequest authRequest, SessionCallback callback, String tag) {
        log("******** requestSessionAuth in....");
        log(String.format("sessionAuth [[entrance]] requestSessionAuth .... <TAG:%s>", tag));
        if (SdkAuthManager.checkSdkAuthStatus(userId)) {
            log("sessionAuth [[callback]] Success....single exit");
            callback.onSuccess();
            return;
        }
        // The callback is queued before the requesting check, so both the caller that starts a
        // request and any caller that waits are notified when it ends.
        pendingCallbacks.add(callback);
        if (requesting) {
            log(String.format("sessionAuth request in process....just wait. <TAG:%s>", tag));
            return;
        }
        // The timeout is armed before the task is submitted, so an attempt that never calls back
        // still fails after 10 seconds.
        requesting = true;
        String format = String.format("sessionAuth request start.... <TAG:%s>   flag:%s", tag, requesting);
        log(format);
        startTimeoutTask.run();
        executor.submit(new RequestAuthTask(this, tag, userId, cityId, authRequest));
        log("******** requestSessionAuth out....");
    }


    static final class SessionAuthHandler extends Handler {
        public SessionAuthHandler(Looper looper) {
            super(looper);
        }

        // what 2: session auth succeeded, what 3: session auth failed
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                // On success the callbacks are copied and pending is cleared under the manager's
                // lock, which requestSessionAuth also holds, so no callback can be added between
                // the copy and the clear.
                case 2: {
                    SessionAuthManager sessionAuthManager = SessionAuthManager.getInstance();
                    log("[Method] SessionAuth.success********  in....");
                    log("sessionAuth [[callback]] Success");
                    sessionAuthManager.requesting = false;
                    log(String.format("sessionAuth [[callback]] Success, flag FALSE ,mRegisterCallBacks size: %s", sessionAuthManager.pendingCallbacks.size()));
                    sessionAuthManager.cancelTimeoutTask.run();
                    synchronized (sessionAuthManager) {
                        ValueChecks.copyCollection(sessionAuthManager.pendingCallbacks, sessionAuthManager.finishedCallbacks);
                        sessionAuthManager.pendingCallbacks.clear();
                    }

                    // Notification runs outside the lock and iterates finishedCallbacks.
                    for (SessionCallback sessionCallback : sessionAuthManager.finishedCallbacks) {
                        sessionCallback.onSuccess();
                    }
                    log("[Method] SessionAuth.success********  in....");
                    return;
                }
                case 3:
                    // The failure payload must be a Pair2 of code and message. Any other object is
                    // ignored, leaving pending callbacks queued and requesting unchanged.
                    if (message.obj instanceof Pair2) {
                        Pair2 pairs = (Pair2) message.obj;
                        String errorCode = (String) pairs.first;
                        String errorMsg = (String) pairs.second;
                        SessionAuthManager sessionAuthManager = SessionAuthManager.getInstance();
                        log("[Method] SessionAuth.fail********  in....");
                        log(String.format("sessionAuth [[callback]] Failed, reason:[errorCode: %s, msg: %s ].  ", errorCode, errorMsg));
                        sessionAuthManager.requesting = false;
                        log(String.format("sessionAuth [[callback]] Failed, flag FALSE ,mRegisterCallBacks size: %s", sessionAuthManager.pendingCallbacks.size()));
                        sessionAuthManager.cancelTimeoutTask.run();
                        synchronized (sessionAuthManager) {
                            ValueChecks.copyCollection(sessionAuthManager.pendingCallbacks, sessionAuthManager.finishedCallbacks);
                            sessionAuthManager.pendingCallbacks.clear();
                        }
                        for (SessionCallback sessionCallback : sessionAuthManager.finishedCallbacks) {
                            sessionCallback.onFail(errorCode, errorMsg);
                        }
                        log("[Method] SessionAuth.fail********  out....");
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }
}
