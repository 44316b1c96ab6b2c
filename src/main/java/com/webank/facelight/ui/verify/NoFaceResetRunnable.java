/*
 * Resets the live-face screen after the face is lost. Unless the fragment state is 1 or 2, it
 * hides progress and sets state -1 on both the fragment and the detector. It then clears the mask,
 * deletes any partial recording, restores brightness and puts the verify model back to FINDFACE.
 */
package com.webank.facelight.ui.verify;

import com.webank.facelight.orientation.CameraOrientation.CameraOrientationHolder;
import com.webank.facelight.ui.FaceVerifyModel.DetectState;
import com.webank.normal.log.WeLogger;
import com.webank.record.VideoRecorder;

import java.io.File;

final class NoFaceResetRunnable implements Runnable {

    final NoFaceDetectListener owner;

    NoFaceResetRunnable(NoFaceDetectListener listener) {
        this.owner = listener;
    }

    @Override
    public final void run() {
        WeLogger.e(FaceLiveFragment.TAG, "FaceLiveFragment onDetectNoFaceInFaceLive mState=" + this.owner.fragment.state);
        // States 1 and 2 are left as they are; any other value, including 0 or -1, goes through
        // the full reset.
        if (this.owner.fragment.state == 2 || this.owner.fragment.state == 1) {
            WeLogger.d(FaceLiveFragment.TAG, "mState=" + this.owner.fragment.state + ",no need reset");
            return;
        }
        this.owner.fragment.progressView.setVisibility(8);
        this.owner.fragment.state = -1;
        this.owner.fragment.updateState(this.owner.fragment.state);
        // Fragment and detector get the same value, so both restart from -1.
        this.owner.fragment.faceDetector.setState(this.owner.fragment.state);
        this.owner.fragment.progressView.clearMask();
        if (CameraOrientationHolder.getInstance().recordEnabled) {
            // Recording is stopped before the old file is deleted below.
            VideoRecorder.getInstance().stopRecord();
            // Drop the video recorded before the face was lost
            if (this.owner.fragment.videoPath != null) {
                File file = new File(this.owner.fragment.videoPath);
                if (file.exists()) {
                    WeLogger.d(FaceLiveFragment.TAG, "old video exist!");
                    if (file.delete()) {
                        WeLogger.d(FaceLiveFragment.TAG, "old video detele!");
                    } else {
                        WeLogger.e(FaceLiveFragment.TAG, "old video  detele failed!");
                    }
                }
            }
        }
        com.tencent.youtufacelive.util.Utils.setAppBrightness(this.owner.fragment.getActivity());
        this.owner.fragment.verifyModel.setState(DetectState.FINDFACE);
    }
}
