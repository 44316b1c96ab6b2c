/*
 * Runs on the UI thread and animates the face view's wave to 800. Once the wave ends,
 * ErrorWaveListener fails the presenter in the native-process domain.
 */
package com.webank.facelight.ui.verify;

final class ErrorDialogTask implements Runnable {
    final UploadCallback2 callback;

    @Override
    public final void run() {
        callback.presenter.faceView.dynamicWave.animateTo(800, new ErrorWaveListener(this));
    }

    ErrorDialogTask(final UploadCallback2 callback) {
        this.callback = callback;
    }
}
