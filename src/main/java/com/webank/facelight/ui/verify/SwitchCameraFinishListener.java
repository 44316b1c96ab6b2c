/*
 * Re-enables the switch-camera button once the camera holder reports the switch finished. This
 * undoes the disable done at the start of SwitchCameraClickListener.onClick.
 */
package com.webank.facelight.ui.verify;

import com.webank.mbank.wecamera.CameraHolder;

final class SwitchCameraFinishListener implements CameraHolder.FinishCallback {
    final SwitchCameraClickListener listener;

    @Override
    public final void onFinish() {
        listener.fragment.switchCameraButton.setEnabled(true);
    }

    SwitchCameraFinishListener(final SwitchCameraClickListener listener) {
        this.listener = listener;
    }
}
