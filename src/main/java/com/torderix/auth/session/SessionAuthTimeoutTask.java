/*
 * Fires 10 seconds after StartTimeoutTask schedules it and, unless cancelled first, fails the
 * pending session auth with SESSIONAUTH_FAIL. It repeats the what-3 handler steps inline: clear
 * requesting, cancel the timer, move pending callbacks to finishedCallbacks and call onFail on
 * each.
 */
package com.torderix.auth.session;

import com.torderix.sdk.callback.SessionCallback;
import com.torderix.storage.ErrorCode;
import com.torderix.common.util.ValueChecks;

import java.util.TimerTask;

final class SessionAuthTimeoutTask extends TimerTask {
    final SessionAuthManager manager;

    SessionAuthTimeoutTask(SessionAuthManager sessionAuthManager) {
        this.manager = sessionAuthManager;
    }

    @Override
    public final void run() {
        SessionAuthManager.log("sessionAuth sign timeout!");
        SessionAuthManager.log("会话授权签名超时了!");
        // Runs on the Timer's own thread, so the callbacks notified here are called on that
        // thread, not on the main looper.
        SessionAuthManager.getInstance().requesting = false;
        {
            String errorCode = ErrorCode.SESSIONAUTH_FAIL.code;
            String errorMsg = "会话授权签名超时了!";
            SessionAuthManager sessionAuthManager = SessionAuthManager.getInstance();
            SessionAuthManager.log("[Method] SessionAuth.fail********  in....");
            SessionAuthManager.log(String.format("sessionAuth [[callback]] Failed, reason:[errorCode: %s, msg: %s ].  ", errorCode, errorMsg));
            sessionAuthManager.requesting = false;
            SessionAuthManager.log(String.format("sessionAuth [[callback]] Failed, flag FALSE ,mRegisterCallBacks size: %s", sessionAuthManager.pendingCallbacks.size()));
            // Cancelling from inside the running task lets this run finish, stops that Timer and
            // nulls the field, so the next request starts a new Timer.
            sessionAuthManager.cancelTimeoutTask.run();
            synchronized (sessionAuthManager) {
                ValueChecks.copyCollection(sessionAuthManager.pendingCallbacks, sessionAuthManager.finishedCallbacks);
                sessionAuthManager.pendingCallbacks.clear();
            }
            for (SessionCallback sessionCallback : sessionAuthManager.finishedCallbacks) {
                sessionCallback.onFail(errorCode, errorMsg);
            }
            SessionAuthManager.log("[Method] SessionAuth.fail********  out....");
        }
    }
}
