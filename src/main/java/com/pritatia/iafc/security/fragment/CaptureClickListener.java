/*
 * Starts an identity-card OCR session when the capture view is tapped: it re-enables next,
 * switches CardFragment to the normal OCR type, shows its loading dialog, creates fresh ids on the
 * fragment and hands appId, userId and sessionId to the fragment's OcrService.
 */
package com.pritatia.iafc.security.fragment;

import android.view.View;

import com.pritatia.iafc.security.ocr.MainActivity;
import com.pritatia.iafc.security.ocr.OcrCallback;

final class CaptureClickListener implements View.OnClickListener {
  final CardFragment cardFragment;
  final OcrCallback ocrCallback;

  CaptureClickListener(CardFragment cardFragmentIn, OcrCallback ocrCallbackIn) {
    this.cardFragment = cardFragmentIn;
    this.ocrCallback = ocrCallbackIn;
  }

  public final void onClick(View v) {
    this.cardFragment.nextButton.setEnabled(true);
    this.cardFragment.ocrType = com.webank.mbank.ocr.OcrConfig.OcrSdkType.WBOCRSDKTypeNormal;

    this.cardFragment.titleText = "身份证识别";
    this.cardFragment.loadingDialog.show();
    // Ids come from the current millisecond, e.g. at 1234 ms userId is "ocr1234"; the two clock
    // reads can differ by a tick.
    this.cardFragment.userId = "ocr" + System.currentTimeMillis();
    this.cardFragment.sessionId = MainActivity.generateRandomString();
    this.cardFragment.orderNo = "ocr_orderNo" + System.currentTimeMillis();
    this.cardFragment.ocrManager.startOcr("data_mode_ocr", this.cardFragment.mAppId, this.cardFragment.userId, this.cardFragment.sessionId);
  }
}
