/*
 * Runs when an OCR scan ends. On result code "0" it reads the SDK's current type and opens the
 * matching result screen: bank card, ID card (normal, front or back), driver licence, or vehicle
 * licence for any other type. For the ID-card types it first saves the recognised number and name
 * through PrefsUtil.saveSecurity and re-enables the next button. Any other code is only logged.
 */
package com.pritatia.iafc.security.fragment;

import android.content.Intent;
import android.util.Log;

import com.pritatia.iafc.commonx.util.PrefsUtil;
import com.pritatia.iafc.security.ocr.BankOcrResultActivity;
import com.pritatia.iafc.security.ocr.DriverLicenseOcrResultActivity;
import com.pritatia.iafc.security.ocr.ResultActivity;
import com.pritatia.iafc.security.ocr.VehicleLicenseOcrResultActivity;

final class OcrFinishCallback implements com.webank.mbank.ocr.OcrConfig.OcrCallback {
  final OcrLoginCallback ocrLoginCallback;

  OcrFinishCallback(OcrLoginCallback ocrLoginCallbackIn) {
    this.ocrLoginCallback = ocrLoginCallbackIn;
  }

  @Override
  public final void onFinish(String resultCode, String resultDesc) {
    Intent intent;
    com.webank.normal.log.WeLogger.d("CardFragment", "onFinish()" + resultCode + " msg:" + resultDesc);
    if ("0".equals(resultCode)) {
      // The type is read from the SDK singleton rather than from CardFragment.ocrType; after
      // CaptureClickListener sets Normal, an ID-card scan lands in the second branch.
      com.webank.mbank.ocr.OcrConfig.OcrSdkType sdkType = com.webank.mbank.ocr.OcrConfig.getInstance().sdkType;
      if (sdkType.equals(com.webank.mbank.ocr.OcrConfig.OcrSdkType.WBOCRSDKTypeBankSide)) {
        intent = new Intent(this.ocrLoginCallback.cardFragment.mContext, BankOcrResultActivity.class);
      } else if (sdkType.equals(com.webank.mbank.ocr.OcrConfig.OcrSdkType.WBOCRSDKTypeNormal) || sdkType.equals(com.webank.mbank.ocr.OcrConfig.OcrSdkType.WBOCRSDKTypeFrontSide) || sdkType.equals(com.webank.mbank.ocr.OcrConfig.OcrSdkType.WBOCRSDKTypeBackSide)) {
        com.webank.normal.log.WeLogger.d("CardFragment", "识别成功" + com.webank.mbank.ocr.OcrConfig.getInstance().idCardResult.frontFullImageSrc);
        com.webank.normal.log.WeLogger.d("CardFragment", "识别成功" + com.webank.mbank.ocr.OcrConfig.getInstance().idCardResult.backFullImageSrc);
        // Stored under the keys "id" and "name".
        PrefsUtil.saveSecurity(ocrLoginCallback.cardFragment.mContext,"id",com.webank.mbank.ocr.OcrConfig.getInstance().idCardResult.number);
        PrefsUtil.saveSecurity(ocrLoginCallback.cardFragment.mContext,"name",com.webank.mbank.ocr.OcrConfig.getInstance().idCardResult.name);

        intent = new Intent(this.ocrLoginCallback.cardFragment.mContext, ResultActivity.class);
        this.ocrLoginCallback.cardFragment.nextButton.setEnabled(true);
      } else if (sdkType.equals(com.webank.mbank.ocr.OcrConfig.OcrSdkType.WBOCRSDKTypeDriverLicenseSide)) {
        intent = new Intent(this.ocrLoginCallback.cardFragment.mContext, DriverLicenseOcrResultActivity.class);
      } else {
        // Any type not matched above ends here, including the fragment's default vehicle-licence
        // type.
        intent = new Intent(this.ocrLoginCallback.cardFragment.mContext, VehicleLicenseOcrResultActivity.class);
      }
      this.ocrLoginCallback.cardFragment.startActivity(intent);
      return;
    }
    // Codes other than "0", null included because the constant is on the left, are only logged; no
    // toast is shown and the screen stays as it is.
    com.webank.normal.log.WeLogger.d("CardFragment", "识别失败");
  }
}
