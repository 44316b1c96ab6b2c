/*
 * Restores the normal frame look: the background follows the configured color mode and the border
 * goes back to the base blue, doing nothing without a view helper.
 */
package com.webank.facelight.detect;

import com.webank.facelight.R;

final class ThemeColorUpdater implements Runnable {
  final FaceDetectManager detector;

  @Override
  public final void run() {
    if(this.detector.uiHelper != null) {
      // Only the exact string "white" selects a white background; any other value gets the dark
      // background.
      if(this.detector.config.colorMode.equals("white")) {
        this.detector.uiHelper.setBackgroundColor(this.detector.context.getResources().getColor(R.color.wbcf_white));
      } else {
        this.detector.uiHelper.setBackgroundColor(this.detector.context.getResources().getColor(R.color.wbcf_black_text));
      }

      this.detector.uiHelper.setBorderColor(this.detector.context.getResources().getColor(R.color.wbcf_sdk_base_blue));
    }
  }

  ThemeColorUpdater(FaceDetectManager detector) {
    this.detector = detector;
  }
}
