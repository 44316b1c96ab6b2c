/*
 * Handles the SDK's recognition result for the portrait activity, choosing a path from the
 * activity's ocrType. Front-side and back-side ID results are merged into mergedResult one side
 * per callback. Until both sides are done, it posts a swap-side tip, clears resultReceived and
 * returns. A completed ID merge or a bank-card result is stored in the OcrConfig singleton, the
 * matching result activity starts and this activity finishes; a failure logs and finishes it.
 */
package com.pritatia.iafc.security.ocr;

import android.content.Intent;
import android.util.Log;

import com.webank.mbank.ocr.net.EXBankCardResult;
import com.webank.mbank.ocr.net.EXIDCardResult;

/**
 * OCR 识别结果回调。
 */
final class OcrPortraitResultListener implements com.webank.mbank.ocr.callback.ResultCallback {

    OcrPortraitResultListener(SimpleOcrPortraitDemoActivity reference) {
        activity = reference;
    }

    final SimpleOcrPortraitDemoActivity activity;

    @Override
    public final void onResult(boolean isSuccess, com.webank.mbank.ocr.model.OcrResponse resp, Object result) {
        // Set on every callback; only the waiting-for-a-side branch puts it back to false.
        this.activity.resultReceived = true;

        if (isSuccess) {
            Log.d("SequenceOcrActivity", "识别成功！");

            Intent intent = null;
            // Both ID types share this path, so the side actually scanned is decided by which full
            // image is null, not by ocrType.
            if (this.activity.ocrType.equals(com.webank.mbank.ocr.OcrConfig.OcrSdkType.WBOCRSDKTypeFrontSide)
                    || this.activity.ocrType.equals(com.webank.mbank.ocr.OcrConfig.OcrSdkType.WBOCRSDKTypeBackSide)) {
                EXIDCardResult res = (EXIDCardResult) result;
                Log.d("SequenceOcrActivity", res.getText());
                // 连续扫描流程
                Log.d("SequenceOcrActivity", "连续识别");
                //合并识别结果
                if(res.frontFullImageSrc == null){//反面
                    this.activity.mergedResult.backFullImageSrc = res.backFullImageSrc;
                    this.activity.mergedResult.office = res.office;
                    this.activity.mergedResult.validDate = res.validDate;
                    this.activity.mergedResult.backWarning = res.backWarning;
                    this.activity.mergedResult.backMultiWarning = res.backMultiWarning;
                    this.activity.mergedResult.backClarity = res.backClarity;
                    this.activity.backSideDone = true;
                }else if(res.backFullImageSrc == null){//正面
                    this.activity.mergedResult.frontFullImageSrc = res.frontFullImageSrc;
                    this.activity.mergedResult.name = res.name;
                    this.activity.mergedResult.birth = res.birth;
                    this.activity.mergedResult.sex = res.sex;
                    this.activity.mergedResult.nation = res.nation;
                    this.activity.mergedResult.address = res.address;
                    this.activity.mergedResult.number = res.number;
                    this.activity.mergedResult.frontWarning = res.frontWarning;
                    this.activity.mergedResult.frontMultiWarning = res.frontMultiWarning;
                    this.activity.mergedResult.frontClarity = res.frontClarity;
                    // A result with both images present matches neither branch above and sets no
                    // flag.
                    this.activity.frontSideDone = true;
                }
                if (this.activity.frontSideDone && this.activity.backSideDone) {
                    com.webank.mbank.ocr.OcrConfig.getInstance().idCardResult = this.activity.mergedResult; // 合并结果
                    intent = new Intent(this.activity, ResultActivity.class);

                } else {
                    //替换一面
                    Log.d("SequenceOcrActivity", "换一面");
                    // Unlike the landscape listener, this branch does not change ocrType or the
                    // preview's expected side, and the early return skips starting any activity.
                    com.webank.normal.thread.ThreadUtils.runOnUiThread(new PortraitReplaceSideTipRunnable(this));
                    this.activity.resultReceived = false;
                    return;
                }
            } else if (this.activity.ocrType.equals(com.webank.mbank.ocr.OcrConfig.OcrSdkType.WBOCRSDKTypeBankSide)) {
                // Bank cards need a single scan, so the result goes straight to OcrConfig without
                // merging.
                EXBankCardResult res = (EXBankCardResult) result;
                com.webank.mbank.ocr.OcrConfig.getInstance().bankCardResult = res; // 设置识别结果
                intent = new Intent(this.activity, BankOcrResultActivity.class);
                //设置data
                String appId = "YOUR_APP_ID";
                intent.putExtra("appId", appId);
                intent.putExtra("baseUrl", "https://ida.webank.com");
            }
            // finish removes the scanning screen, so Back from the result screen does not return
            // to it.
            this.activity.startActivity(intent);
            this.activity.finish();

        } else {
            Log.e("SequenceOcrActivity", "识别失败！code=" + resp.code + ",msg=" + resp.msg);
            this.activity.finish();
        }
    }
}
