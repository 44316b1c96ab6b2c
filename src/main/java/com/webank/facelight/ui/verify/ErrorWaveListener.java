package com.webank.facelight.ui.verify;

import com.webank.facelight.ui.component.DynamicWave;

/**
 * Runs once the wave has ended and passes the native-process error domain to access$7400.
 */
final class ErrorWaveListener implements DynamicWave.WaveEndListener {
    final ErrorDialogTask task;

    @Override
    public final void onFinished() {
        FaceLiveFragment.access$7400(task.callback.presenter, "WBFaceErrorDomainNativeProcess");
    }

    ErrorWaveListener(final ErrorDialogTask task) {
        this.task = task;
    }
}
