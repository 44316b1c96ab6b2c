/*
 * Cancels, with interruption, the ten-second timeout future stored under a key in QrCodeSync.
 * onSyncFailure runs it inline when the failure is not itself a timeout.
 */
package com.torderix.auth.session;

import java.util.concurrent.ScheduledFuture;

final class CancelTimeoutTask implements Runnable {
    private final QrCodeSync manager;
    private final String key;

    CancelTimeoutTask(QrCodeSync manager, String key) {
        this.manager = manager;
        this.key = key;
    }

    @Override
    public final void run() {
        ScheduledFuture timeoutFuture = manager.timeoutFutures.get(key);
        if (timeoutFuture != null && !timeoutFuture.isCancelled()) {
            timeoutFuture.cancel(true);
        }
    }
}
