/*
 * Forwards a transport failure or a non-success HTTP status to the owner's onFailed when the main
 * thread runs it.
 */
package com.pritatia.iafc.module.versionchecklib.core.a;

final class FailureRunnable implements Runnable {
    final FileCallback owner;

    FailureRunnable(FileCallback callback) {
        owner = callback;
    }

    @Override
    public final void run() {
        owner.onFailed();
    }
}
