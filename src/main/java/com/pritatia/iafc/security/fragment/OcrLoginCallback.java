/*
 * Receives the OCR SDK login result that CardFragment.startOcr requests. Both outcomes dismiss the
 * loading dialog if it exists; success launches the scan with the fragment's ocrType and an
 * OcrFinishCallback, while failure shows a toast.
 */
package com.pritatia.iafc.security.fragment;

import android.widget.Toast;

final class OcrLoginCallback implements com.webank.mbank.ocr.OcrConfig.LoginListener {
  final CardFragment cardFragment;

  OcrLoginCallback(CardFragment cardFragmentIn) {
    this.cardFragment = cardFragmentIn;
  }

  @Override
  public final void onLoginSuccess() {
    com.webank.normal.log.WeLogger.d("CardFragment", "onLoginSuccess()");
    if (this.cardFragment.loadingDialog != null) {
      this.cardFragment.loadingDialog.dismiss();
    }
    com.webank.mbank.ocr.OcrConfig.getInstance().startActivityForOcr(this.cardFragment.mContext, new OcrFinishCallback(this), this.cardFragment.ocrType);
  }

  @Override
  public final void onLoginFailed(String ocrCode, String errorMsg) {
    com.webank.normal.log.WeLogger.d("CardFragment", "onLoginFailed()");
    if (this.cardFragment.loadingDialog != null) {
      this.cardFragment.loadingDialog.dismiss();
    }
    // Code "-20000" gets a parameter-error message; other codes show both the code and the
    // message.
    if (ocrCode.equals("-20000")) {
      Toast.makeText(this.cardFragment.mContext, "传入参数有误！" + errorMsg, Toast.LENGTH_SHORT).show();
    } else {
      Toast.makeText(this.cardFragment.mContext, "登录OCR sdk失败！errorCode= " + ocrCode + " ;errorMsg=" + errorMsg, Toast.LENGTH_SHORT).show();
    }
  }
}
