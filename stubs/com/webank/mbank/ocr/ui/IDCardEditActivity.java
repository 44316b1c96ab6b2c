// Stand-in for the OCR SDK's ID card result screen (not in the tree): shows both captured sides and what was recognised, takes either side again, and hands the result to the caller on confirm.
package com.webank.mbank.ocr.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.webank.mbank.ocr.OcrConfig;
import com.webank.mbank.ocr.R;
import com.webank.mbank.ocr.net.EXIDCardResult;
import com.webank.mbank.ocr.ui.component.RoundImageView;

public class IDCardEditActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wb_cloud_ocr_idcard_edit);
        OcrConfig sdk = OcrConfig.getInstance();
        EXIDCardResult result = sdk.idCardResult;
        if (!TextUtils.isEmpty(sdk.titleText)) {
            ((TextView) findViewById(R.id.bar_title)).setText(sdk.titleText);
        }
        showSide((RoundImageView) findViewById(R.id.frontFullRoundImageView), result.frontFullImageSrc, R.id.take_phone_up);
        showSide((RoundImageView) findViewById(R.id.backFullRoundImageView), result.backFullImageSrc, R.id.take_phone_down);
        ((TextView) findViewById(R.id.wb_ocr_id_info)).setText(getString(R.string.wb_ocr_id_info, text(result.name), text(result.sex),
                text(result.nation), text(result.birth), text(result.address), text(result.number), text(result.office), text(result.validDate)));
        Button confirm = (Button) findViewById(R.id.idcardReturn);
        // the back side is required only in recognize mode "2"
        confirm.setEnabled(!TextUtils.isEmpty(result.frontFullImageSrc)
                && (!"2".equals(sdk.recognizeMode) || !TextUtils.isEmpty(result.backFullImageSrc)));
        confirm.setOnClickListener(this);
        findViewById(R.id.take_phone_up).setOnClickListener(this);
        findViewById(R.id.take_phone_down).setOnClickListener(this);
    }

    private void showSide(RoundImageView view, String imageSrc, int takeButton) {
        if (!TextUtils.isEmpty(imageSrc)) {
            view.setImageBitmap(BitmapFactory.decodeFile(imageSrc));
            view.setBorderRadius(10);
            ((TextView) findViewById(takeButton)).setText(R.string.wb_ocr_retake);
        }
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.idcardReturn) {
            if (OcrConfig.getInstance().resultListener != null) {
                OcrConfig.getInstance().resultListener.onFinish("0", "识别成功");
            }
        } else {
            Intent camera = new Intent(this, CaptureActivity.class);
            camera.putExtra("ShouldFront", v.getId() == R.id.take_phone_up);
            startActivity(camera);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && OcrConfig.getInstance().resultListener != null) {
            OcrConfig.getInstance().resultListener.onFinish("200101", "用户取消操作");
        }
        return super.onKeyDown(keyCode, event);
    }
}
