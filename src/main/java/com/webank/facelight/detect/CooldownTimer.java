/*
 * After the timer built with 500 and 500 ms finishes, resets the UI controller status and clears
 * actFinished so frame handling resumes; ticks do nothing.
 */
package com.webank.facelight.detect;

final class CooldownTimer extends RepeatingTimer {
  final FaceDetectManager detector;

  @Override
  public final void onFinish() {
    this.detector.uiController.resetStatus();
    this.detector.actFinished = false;
  }

  CooldownTimer(FaceDetectManager detector) {
    super(500L, 500L);
    this.detector = detector;
  }

  @Override
  public final void onTick() {}
}
