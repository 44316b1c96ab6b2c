/*
 * Stops and drops SessionAuthManager's pending timeout timer. With no timer set it does nothing,
 * so it can run at any point, including just before a new timer is started.
 */
package com.torderix.auth.session;

import com.torderix.common.util.ValueChecks;

final class CancelTimeoutTask2 implements Runnable {
    private final SessionAuthManager manager;


    CancelTimeoutTask2(SessionAuthManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        if (ValueChecks.isNotNull(manager.timeoutTimer)) {
            manager.timeoutTimer.cancel();
            manager.timeoutTimer = null;
        }
    }

}
