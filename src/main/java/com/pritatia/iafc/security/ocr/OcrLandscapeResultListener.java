/*
 * Merges the SDK's ID-card results for the landscape activity into the activity's mergedResult,
 * one side per callback. Each success copies the scanned side's fields and sets that side's done
 * flag. When both flags are set, the merged result goes to OcrConfig and ResultActivity opens.
 * Otherwise the activity is retargeted to the missing side and resultReceived is cleared. A
 * failure just finishes the activity.
 */
package com.pritatia.iafc.security.ocr;

import android.content.Intent;
import android.util.Log;

import com.webank.mbank.ocr.net.EXIDCardResult;

/**
 * OCR识别结果回调。
 */

final class OcrLandscapeResultListener implements com.webank.mbank.ocr.callback.ResultCallback {

    final SimpleOcrLandscapeDemoActivity activity;

    OcrLandscapeResultListener(SimpleOcrLandscapeDemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(boolean isSuccess, com.webank.mbank.ocr.model.OcrResponse resp, Object result) {
        this.activity.resultReceived = true;

        if (isSuccess) {
            Log.d("SequenceOcrActivity", "识别成功！");
            EXIDCardResult res = (EXIDCardResult) result;
            Log.d("SequenceOcrActivity", res.getText());

            // 连续扫描流程
            Log.d("SequenceOcrActivity", "连续识别");
            //合并识别结果
            if(res.frontFullImageSrc == null){
                //反面
                this.activity.mergedResult.backFullImageSrc = res.backFullImageSrc;
                this.activity.mergedResult.office = res.office;
                this.activity.mergedResult.validDate = res.validDate;
                this.activity.mergedResult.backWarning = res.backWarning;
                this.activity.mergedResult.backMultiWarning = res.backMultiWarning;
                this.activity.mergedResult.backClarity = res.backClarity;
                // A result with a null front image always counts as the back side, even when its
                // back image is also null.
                this.activity.backSideDone = true;
            }else if(res.backFullImageSrc == null){
                //正面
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
                // Reached only with a front image and no back image; if both images are present,
                // neither branch runs and no flag changes.
                this.activity.frontSideDone = true;
            }
            // Both sides are merged, so the combined object is stored in the OcrConfig singleton
            // before ResultActivity starts and this activity closes.
            if (this.activity.frontSideDone && this.activity.backSideDone) {
                com.webank.mbank.ocr.OcrConfig.getInstance().idCardResult = this.activity.mergedResult;
                Intent intent = new Intent(this.activity, ResultActivity.class);
                this.activity.startActivity(intent);
                this.activity.finish();
            } else {
                //替换一面
                Log.d("SequenceOcrActivity", "换一面");
                com.webank.normal.thread.ThreadUtils.runOnUiThread(new ReplaceSideTipRunnable(this));
                // Targets whichever side is still missing; e.g. if the back arrives first,
                // frontSideDone is false, so ocrType becomes front-side and the preview is set to
                // expect the front.
                if (this.activity.frontSideDone) {
                    this.activity.ocrType = com.webank.mbank.ocr.OcrConfig.OcrSdkType.WBOCRSDKTypeBackSide;
                    this.activity.previewView.setShouldFront(false);
                } else {
                    this.activity.ocrType = com.webank.mbank.ocr.OcrConfig.OcrSdkType.WBOCRSDKTypeFrontSide;
                    this.activity.previewView.setShouldFront(true);
                }
                this.activity.resultReceived = false;
            }
        } else {
            Log.e("SequenceOcrActivity", "识别失败！code=" + resp.code + ",msg=" + resp.msg);
            this.activity.finish();
        }
    }
}
