/*
 * Runnable posted to the main-thread handler when the download throws; it calls the owner's
 * onFailed.
 */
package com.pritatia.iafc.module.versionchecklib.core.a;

final class ExceptionRunnable implements Runnable {
    final FileCallback owner;

    ExceptionRunnable(FileCallback callback) {
        owner = callback;
    }

    @Override
    public final void run() {
        owner.onFailed();
    }
}
