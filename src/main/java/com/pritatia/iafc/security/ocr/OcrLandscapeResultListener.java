package com.pritatia.iafc.security.ocr;

import android.content.Intent;
import android.util.Log;

import com.webank.mbank.ocr.net.EXIDCardResult;

/**
 * OCR识别结果回调。
 */

final class OcrLandscapeResultListener implements com.webank.mbank.ocr.c.a_2 {

    /**
     * The activity whose merged result, side flags and preview this callback updates;
     * ReplaceSideTipRunnable reaches it through this field.
     */
    final SimpleOcrLandscapeDemoActivity activity;

    OcrLandscapeResultListener(SimpleOcrLandscapeDemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(boolean isSuccess, com.webank.mbank.ocr.b.a_2 resp, Object result) {
        // Set before any branch for every outcome. It is cleared again only on the path that waits
        // for the other side.
        this.activity.resultReceived = true;

        if (isSuccess) {
            Log.d("SequenceOcrActivity", "识别成功！");
            // Assumes the landscape flow only yields ID card results; a result of another class
            // throws ClassCastException.
            EXIDCardResult res = (EXIDCardResult) result;
            Log.d("SequenceOcrActivity", res.getText());

            // 连续扫描流程
            Log.d("SequenceOcrActivity", "连续识别");
            //合并识别结果
            if(res.awN == null){
                //反面
                this.activity.mergedResult.awO = res.awO;
                this.activity.mergedResult.awL = res.awL;
                this.activity.mergedResult.awM = res.awM;
                this.activity.mergedResult.awQ = res.awQ;
                this.activity.mergedResult.awS = res.awS;
                this.activity.mergedResult.awU = res.awU;
                SimpleOcrLandscapeDemoActivity.access$6900(this.activity);
            }else if(res.awO == null){
                //正面
                this.activity.mergedResult.awN = res.awN;
                this.activity.mergedResult.name = res.name;
                this.activity.mergedResult.awI = res.awI;
                this.activity.mergedResult.awJ = res.awJ;
                this.activity.mergedResult.awK = res.awK;
                this.activity.mergedResult.address = res.address;
                this.activity.mergedResult.awH = res.awH;
                this.activity.mergedResult.awP = res.awP;
                this.activity.mergedResult.awR = res.awR;
                this.activity.mergedResult.awT = res.awT;
                SimpleOcrLandscapeDemoActivity.access$7000(this.activity);
            }
            // The merged result is handed on only once both flags are set. A result with both awN
            // and awO set, or neither, merges nothing.
            if (this.activity.frontSideDone && this.activity.backSideDone) {
                com.webank.mbank.ocr.a_2.mX().auR = this.activity.mergedResult;
                Intent intent = new Intent(this.activity, ResultActivity.class);
                this.activity.startActivity(intent);
                this.activity.finish();
            } else {
                //替换一面
                Log.d("SequenceOcrActivity", "换一面");
                // The tip is posted to the UI thread, while the type and preview switch below
                // happen here at once.
                com.webank.normal.thread.ThreadUtils.runOnUiThread(new ReplaceSideTipRunnable(this));
                // Scan whichever side is still missing: the back if the front is done, otherwise
                // the front.
                if (this.activity.frontSideDone) {
                    this.activity.ocrType = com.webank.mbank.ocr.a_2.e.WBOCRSDKTypeBackSide;
                    this.activity.previewView.setShouldFront(false);
                } else {
                    this.activity.ocrType = com.webank.mbank.ocr.a_2.e.WBOCRSDKTypeFrontSide;
                    this.activity.previewView.setShouldFront(true);
                }
                // Cleared last, after the switch, so the next result counts as a new scan of the
                // other side.
                this.activity.resultReceived = false;
            }
        } else {
            // Failure closes the activity and discards anything already merged.
            Log.e("SequenceOcrActivity", "识别失败！code=" + resp.code + ",msg=" + resp.msg);
            this.activity.finish();
        }
    }
}
