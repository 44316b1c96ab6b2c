/*
 * Runs on the UI thread once the listener's callback completes. It clears detection state on the
 * listener's fragment and puts its state machine back to face finding.
 */
package com.webank.facelight.ui.verify;

import com.webank.facelight.ui.FaceVerifyModel;
import com.webank.normal.log.WeLogger;

final class BackToFindFaceTask implements Runnable {
    final BackToFindFaceListener listener;

    @Override
    public final void run() {
        // Calls resetDetection before setting FINDFACE, the same order SwitchCameraClickListener
        // uses.
        WeLogger.d("FaceRecordFragment", "back to find face");
        listener.fragment.resetDetection();
        listener.fragment.stateMachine.setState(FaceVerifyModel.DetectState.FINDFACE);
    }

    BackToFindFaceTask(final BackToFindFaceListener listener) {
        this.listener = listener;
    }
}
