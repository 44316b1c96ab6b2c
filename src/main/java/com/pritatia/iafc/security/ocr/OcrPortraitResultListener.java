package com.pritatia.iafc.security.ocr;

import android.content.Intent;
import android.util.Log;

import com.webank.mbank.ocr.net.EXBankCardResult;
import com.webank.mbank.ocr.net.EXIDCardResult;

/**
 * OCR 识别结果回调。
 */
final class OcrPortraitResultListener implements com.webank.mbank.ocr.c.a_2 {

    OcrPortraitResultListener(SimpleOcrPortraitDemoActivity reference) {
        activity = reference;
    }

    final SimpleOcrPortraitDemoActivity activity;

    @Override
    public final void a(boolean isSuccess, com.webank.mbank.ocr.b.a_2 resp, Object result) {
        // Set first for every outcome; cleared again only when waiting for the other card side.
        this.activity.resultReceived = true;

        if (isSuccess) {
            Log.d("SequenceOcrActivity", "识别成功！");

            Intent intent = null;
            // ID card front and back types go through the two-side merge; the bank card type goes
            // straight to its result screen.
            if (this.activity.ocrType.equals(com.webank.mbank.ocr.a_2.e.WBOCRSDKTypeFrontSide)
                    || this.activity.ocrType.equals(com.webank.mbank.ocr.a_2.e.WBOCRSDKTypeBackSide)) {
                // Relies on ocrType matching the result class; a mismatch throws
                // ClassCastException.
                EXIDCardResult res = (EXIDCardResult) result;
                Log.d("SequenceOcrActivity", res.getText());
                // 连续扫描流程
                Log.d("SequenceOcrActivity", "连续识别");
                //合并识别结果
                if(res.awN == null){//反面
                    this.activity.mergedResult.awO = res.awO;
                    this.activity.mergedResult.awL = res.awL;
                    this.activity.mergedResult.awM = res.awM;
                    this.activity.mergedResult.awQ = res.awQ;
                    this.activity.mergedResult.awS = res.awS;
                    this.activity.mergedResult.awU = res.awU;
                    SimpleOcrPortraitDemoActivity.access$7000(this.activity);
                }else if(res.awO == null){//正面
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
                    SimpleOcrPortraitDemoActivity.access$7100(this.activity);
                }
                // A result with both awN and awO set, or neither, merges nothing, so only the done
                // flags decide here.
                if (this.activity.frontSideDone && this.activity.backSideDone) {
                    com.webank.mbank.ocr.a_2.mX().auR = this.activity.mergedResult; // 合并结果
                    intent = new Intent(this.activity, ResultActivity.class);

                } else {
                    //替换一面
                    Log.d("SequenceOcrActivity", "换一面");
                    // Returns before startActivity so this activity stays open for the other side.
                    // Unlike the landscape flow, ocrType is not switched here.
                    com.webank.normal.thread.ThreadUtils.runOnUiThread(new PortraitReplaceSideTipRunnable(this));
                    this.activity.resultReceived = false;
                    return;
                }
            } else if (this.activity.ocrType.equals(com.webank.mbank.ocr.a_2.e.WBOCRSDKTypeBankSide)) {
                EXBankCardResult res = (EXBankCardResult) result;
                // Stored on mX() before the result screen starts; the intent itself carries only
                // appId and baseUrl.
                com.webank.mbank.ocr.a_2.mX().auW = res; // 设置识别结果
                intent = new Intent(this.activity, BankOcrResultActivity.class);
                //设置data
                String appId = "YOUR_APP_ID";
                intent.putExtra("appId", appId);
                intent.putExtra("baseUrl", "https://ida.webank.com");
            }
            // Both completed flows open their result screen and then close the scan activity.
            this.activity.startActivity(intent);
            this.activity.finish();

        } else {
            // Failure closes the activity with no result screen.
            Log.e("SequenceOcrActivity", "识别失败！code=" + resp.code + ",msg=" + resp.msg);
            this.activity.finish();
        }
    }
}
