/*
 * Analyses one camera frame on a worker thread and returns the face detection result, which
 * submitFrame pairs with FaceFrameHandler. It uses the manager's frameBusy flag to drop frames
 * while another is being processed, rechecks the flow state, and runs YoutuLiveCheck with the
 * current camera orientation. When the config enables it, it also counts consecutive closed-eye
 * frames. The result is stored in the manager's detectResult as well as returned.
 */
package com.webank.facelight.detect;

import com.tencent.youtuface.YoutuFaceReflect;
import com.tencent.youtulivecheck.YoutuLiveCheck;
import com.webank.facelight.orientation.CameraOrientation.CameraOrientationHolder;
import com.webank.facelight.ui.FaceVerifyModel;
import com.webank.normal.log.WeLogger;

import java.util.concurrent.Callable;

final class FrameDetectTask implements Callable<YoutuLiveCheck.FaceStatus> {

    final FaceDetectManager manager;

    final byte[] frameData;

    final int width, height;

    @Override
    public final YoutuLiveCheck.FaceStatus call() throws Exception {
        FaceDetectManager manager = this.manager;
        byte[] frameData = this.frameData;
        int width = this.width;
        int height = this.height;

        // A frame that arrives while another is being analysed yields null and is discarded; each
        // return below clears the flag again.
        if (manager.frameBusy) {
            return null;
        }

        manager.frameBusy = true;
        // Stored on the manager so the detection and the eye check below read the same buffer.
        manager.frameData = frameData;

        // 数据为空直接返回
        if (frameData == null) {
            WeLogger.info("FrameData is null!");
            manager.frameBusy = false;
            return null;
        }

        // 综合判断是否已经处于不检测的状态
        if (manager.destroying
                || manager.uiController.state.equals(FaceVerifyModel.DetectState.PREVIEW)
                || manager.uiController.state.equals(FaceVerifyModel.DetectState.UPLOAD)
                || manager.uiController.state.equals(FaceVerifyModel.DetectState.ERROR)
                || manager.uiController.state.equals(FaceVerifyModel.DetectState.OUTOFTIME)
                || manager.uiController.state.equals(FaceVerifyModel.DetectState.FINISHED)) {
            // The state may have changed since submitFrame queued this task, so the same gate is
            // repeated here.
            WeLogger.debug("FaceDetect", "isFinishing true");
            manager.frameBusy = false;
            return null;
        }

        //获取人脸检测结果
        if (manager.liveCheck != null) {
            // Passed as an output array to the detection call; its value is not read afterwards.
            float[] timeUseFloat = new float[1];
            // If liveCheck is null, detectResult keeps the previous frame's value and that value
            // is returned again.
            manager.detectResult = manager.liveCheck.DoDetectionProcessWithRotation(manager.frameData, width, height,
                    true, CameraOrientationHolder.getInstance().getTag(), timeUseFloat);
        }

        //闭眼检测
        if (manager.config.closeEyesEnabled && manager.detectResult != null) {
            // Runs only when a face was detected: code 1 extends the closed-eye streak, 0 ends it
            // silently, and any other code ends it and is logged as an error.
            manager.eyeStatus = YoutuFaceReflect.lT().FRPoseCheck(manager
                    .frameData, width, height, CameraOrientationHolder.getInstance().getTag());
            if (manager.eyeStatus == 1) {
                manager.eyeClosedFrames++;
                WeLogger.debug("FaceDetect", "闭眼帧增加，现在为：" + manager.eyeClosedFrames);
            } else {
                manager.eyeClosedFrames = 0;
                if (manager.eyeStatus != 0) {
                    WeLogger.error("FaceDetect", "检测闭眼异常：" + manager.eyeStatus);
                }
            }
        }
        manager.frameBusy = false;

        // Returns the shared field rather than a local, so the handler receives whatever
        // detectResult holds at this point.
        return manager.detectResult;
    }

    FrameDetectTask(FaceDetectManager manager, byte[] frameData, int width, int height) {
        this.manager = manager;
        this.frameData = frameData;
        this.width = width;
        this.height = height;
    }

}
