/*
 * Arms the session-auth timeout. Any earlier timer is cancelled first so only one is live, then a
 * new Timer runs SessionAuthTimeoutTask once after 10000 ms, that is 10 seconds.
 */
package com.torderix.auth.session;

import java.util.Timer;

final class StartTimeoutTask implements Runnable {
    private final SessionAuthManager manager;

    StartTimeoutTask(SessionAuthManager sessionAuthManager) {
        this.manager = sessionAuthManager;
    }

    @Override
    public final void run() {
        SessionAuthManager sessionAuthManager = this.manager;
        Runnable runnable = sessionAuthManager.cancelTimeoutTask;
        runnable.run();
        sessionAuthManager.timeoutTimer = new Timer();
        sessionAuthManager.timeoutTimer.schedule(
                new SessionAuthTimeoutTask(sessionAuthManager), (long) 10000);
    }

}
