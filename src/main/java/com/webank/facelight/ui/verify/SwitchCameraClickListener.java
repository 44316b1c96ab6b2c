/*
 * Switches between the front and back cameras on tap. It disables the button, resets the executor
 * and detection, and returns the state machine to FINDFACE. It then flips the facing on the shared
 * CameraHolder and stops the holder's current camera with restart and one-shot close listeners
 * attached. SwitchCameraFinishListener re-enables the button when its callback runs.
 */
package com.webank.facelight.ui.verify;

import android.view.View;

import com.webank.facelight.detect.ThreadUtil;
import com.webank.facelight.ui.FaceVerifyModel;
import com.webank.mbank.wecamera.CameraHolder;
import com.webank.mbank.wecamera.CameraRestartListener;
import com.webank.mbank.wecamera.OneShotCloseListener;
import com.webank.mbank.wecamera.WeCamera;
import com.webank.mbank.wecamera.config.feature.CameraFacing;

final class SwitchCameraClickListener implements View.OnClickListener {
    final ActionFragment fragment;

    @Override
    public final void onClick(final View view) {
        // The button stays disabled until the finish callback runs, so a second tap cannot start
        // another switch midway.
        fragment.switchCameraButton.setEnabled(false);
        ThreadUtil.resetExecutor();
        fragment.resetDetection();
        fragment.stateMachine.setState(FaceVerifyModel.DetectState.FINDFACE);
        final CameraHolder cameraHolder = fragment.cameraHolder;
        final CameraFacing facing;
        // 前置切换到后置，否则切换到前置
        if (cameraHolder.facing.front) {
            facing = CameraFacing.BACK;
        } else {
            facing = CameraFacing.FRONT;
        }
        cameraHolder.facing = facing;
        fragment.switchCamera(facing);
        final CameraHolder cameraHolder2 = fragment.cameraHolder;
        final WeCamera weCamera = fragment.weCamera;
        final SwitchCameraFinishListener switchCameraFinishListener = new SwitchCameraFinishListener(this);
        // When the fragment has no camera, nothing is stopped and no finish listener is attached,
        // so nothing here re-enables the button.
        if (weCamera != null) {
            final WeCamera weCamera2 = cameraHolder2.weCamera;
            weCamera.addListener(new OneShotCloseListener(cameraHolder2, weCamera, switchCameraFinishListener));
            if (weCamera2 != null) {
                weCamera2.addListener(new CameraRestartListener(cameraHolder2, weCamera));
                // Both listeners are registered before stop is called, so they are already in
                // place when the stop happens.
                weCamera2.stop();
            }
        }
    }

    SwitchCameraClickListener(final ActionFragment fragment) {
        this.fragment = fragment;
    }
}
