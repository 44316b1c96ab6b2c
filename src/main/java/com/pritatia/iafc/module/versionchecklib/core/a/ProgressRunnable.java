/*
 * Carries one progress percentage from the download thread and hands it to the owner's onProgress
 * when the main thread runs it.
 */
package com.pritatia.iafc.module.versionchecklib.core.a;

final class ProgressRunnable implements Runnable {
    final FileCallback owner;
    final int progress;

    ProgressRunnable(FileCallback callback, int progress) {
        owner = callback;
        this.progress = progress;
    }

    @Override
    public final void run() {
        owner.onProgress(progress);
    }
}
