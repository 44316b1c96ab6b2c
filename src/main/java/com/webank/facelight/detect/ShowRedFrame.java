/*
 * Turns the view background and border red and shows the given tip resource, doing nothing once
 * the view helper is null.
 */
package com.webank.facelight.detect;

import com.webank.facelight.R;

final class ShowRedFrame implements Runnable {
  final FaceDetectManager detector;

  final int level;

  @Override
  public final void run() {
    // The view helper is null when no face view is attached, and the guard keeps this posted task
    // from touching it then.
    if(this.detector.uiHelper != null) {
      this.detector.uiHelper.setBackgroundColor(this.detector.context.getResources().getColor(R.color.wbcf_red));
      this.detector.uiHelper.setBorderColor(this.detector.context.getResources().getColor(R.color.wbcf_red));
      this.detector.uiHelper.setTipRes(this.level);
    }
  }

  ShowRedFrame(FaceDetectManager detector, int level) {
    this.detector = detector;
    this.level = level;
  }
}
