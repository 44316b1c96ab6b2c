/*
 * Posted to the UI thread when a step times out, and sets the detection state to OUTOFTIME, the
 * state after which later frames are dropped.
 */
package com.webank.facelight.detect;

import com.webank.facelight.ui.FaceVerifyModel;
import com.webank.normal.log.WeLogger;

final class OutOfTimeReporter implements Runnable {
  final FaceDetectManager detector;

  @Override
  public final void run() {
    WeLogger.d("FaceDetect", "finish report out of time, set current Status OUTOFTIME");
    this.detector.uiController.setState(FaceVerifyModel.DetectState.OUTOFTIME);
  }

  OutOfTimeReporter(FaceDetectManager detector) {
    this.detector = detector;
  }
}
