package com.pritatia.iafc.security.fragment;

import android.content.Intent;
import android.util.Log;

import com.pritatia.iafc.commonx.util.PrefsUtil;
import com.pritatia.iafc.security.ocr.BankOcrResultActivity;
import com.pritatia.iafc.security.ocr.DriverLicenseOcrResultActivity;
import com.pritatia.iafc.security.ocr.ResultActivity;
import com.pritatia.iafc.security.ocr.VehicleLicenseOcrResultActivity;

/**
 * Routes a finished recognition to the result screen that matches the type the SDK reports.
 */
final class OcrFinishCallback implements com.webank.mbank.ocr.a_2.a_3 {
  final OcrLoginCallback ocrLoginCallback;

  OcrFinishCallback(OcrLoginCallback ocrLoginCallbackIn) {
    this.ocrLoginCallback = ocrLoginCallbackIn;
  }

  @Override
  public final void S(String resultCode, String resultDesc) {
    Intent intent;
    com.webank.normal.log.WeLogger.d("CardFragment", "onFinish()" + resultCode + " msg:" + resultDesc);
    // Only "0" counts as success. Any other code is only logged and no screen opens.
    if ("0".equals(resultCode)) {
      // The type is read back from the SDK object, not from CardFragment.ocrType.
      com.webank.mbank.ocr.a_2.e sdkType = com.webank.mbank.ocr.a_2.mX().auX;
      if (sdkType.equals(com.webank.mbank.ocr.a_2.e.WBOCRSDKTypeBankSide)) {
        intent = new Intent(this.ocrLoginCallback.cardFragment.mContext, BankOcrResultActivity.class);
      } else if (sdkType.equals(com.webank.mbank.ocr.a_2.e.WBOCRSDKTypeNormal) || sdkType.equals(com.webank.mbank.ocr.a_2.e.WBOCRSDKTypeFrontSide) || sdkType.equals(com.webank.mbank.ocr.a_2.e.WBOCRSDKTypeBackSide)) {
        com.webank.normal.log.WeLogger.d("CardFragment", "识别成功" + com.webank.mbank.ocr.a_2.mX().auR.awN);
        com.webank.normal.log.WeLogger.d("CardFragment", "识别成功" + com.webank.mbank.ocr.a_2.mX().auR.awO);
        // Only the ID-card types save the recognised id and name, under keys "id" and "name".
        PrefsUtil.saveSecurity(ocrLoginCallback.cardFragment.mContext,"id",com.webank.mbank.ocr.a_2.mX().auR.awH);
        PrefsUtil.saveSecurity(ocrLoginCallback.cardFragment.mContext,"name",com.webank.mbank.ocr.a_2.mX().auR.name);

        intent = new Intent(this.ocrLoginCallback.cardFragment.mContext, ResultActivity.class);
        this.ocrLoginCallback.cardFragment.nextButton.setEnabled(true);
      } else if (sdkType.equals(com.webank.mbank.ocr.a_2.e.WBOCRSDKTypeDriverLicenseSide)) {
        intent = new Intent(this.ocrLoginCallback.cardFragment.mContext, DriverLicenseOcrResultActivity.class);
      } else {
        // Every type not matched above opens the vehicle licence screen, including the vehicle
        // licence default.
        intent = new Intent(this.ocrLoginCallback.cardFragment.mContext, VehicleLicenseOcrResultActivity.class);
      }
      this.ocrLoginCallback.cardFragment.startActivity(intent);
      return;
    }
    com.webank.normal.log.WeLogger.d("CardFragment", "识别失败");
  }
}
