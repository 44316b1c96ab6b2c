package com.webank.facelight.ui.verify;

import com.webank.facelight.ui.component.DynamicWave;

/**
 * Runs once the wave has ended and passes the native-process error domain to fail.
 */
final class ErrorWaveListener implements DynamicWave.WaveEndListener {
    final ErrorDialogTask task;

    @Override
    public final void onFinished() {
        task.callback.presenter.fail("WBFaceErrorDomainNativeProcess");
    }

    ErrorWaveListener(final ErrorDialogTask task) {
        this.task = task;
    }
}
