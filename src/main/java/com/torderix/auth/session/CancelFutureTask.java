/*
 * Cancels, with interruption, the sync future stored under a key in QrCodeSync. It does nothing if
 * no future is stored or the future is already cancelled. onSyncFailure runs it inline while
 * holding the QrCodeSync monitor.
 */
package com.torderix.auth.session;

import java.util.concurrent.Future;

final class CancelFutureTask implements Runnable {
    private final QrCodeSync manager;
    private final String key;

    CancelFutureTask(QrCodeSync manager, String key) {
        this.manager = manager;
        this.key = key;
    }

    @Override
    public final void run() {
        Future syncFuture = manager.syncFutures.get(key);
        if (syncFuture != null && !syncFuture.isCancelled()) {
            syncFuture.cancel(true);
        }
    }
}
