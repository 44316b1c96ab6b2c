/*
 * Reads the recognition result straight from the OcrConfig singleton in onCreate. It builds one
 * text block of labelled lines and decodes each side's saved photo into its image view.
 */
package com.pritatia.iafc.security.ocr;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatia.iafc.security.R;
import com.webank.mbank.ocr.OcrConfig;
import com.webank.mbank.ocr.net.EXIDCardResult;

/**
 * Shows the ID card the OCR SDK recognised last: the printed fields of the sides read and their
 * photos. The button closes it.
 */
public class ResultActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr_result);
        // A finished recognition must have set this before the screen opens; a null result fails
        // at the first field read.
        EXIDCardResult result = OcrConfig.getInstance().idCardResult;
        ((TextView) findViewById(R.id.tv_ocr_result)).setText(line("姓名：", result.name) + line("性别：", result.sex)
                + line("民族：", result.nation) + line("出生：", result.birth) + line("住址：", result.address)
                + line("公民身份号码：", result.number) + line("签发机关：", result.office) + line("有效期限：", result.validDate));
        // A side that was not scanned has a null path, so its view stays empty.
        showImage((ImageView) findViewById(R.id.iv_ocr_front), result.frontFullImageSrc);
        showImage((ImageView) findViewById(R.id.iv_ocr_back), result.backFullImageSrc);
        findViewById(R.id.bt_ocr_finish).setOnClickListener(this);
    }

    /** One labelled line; a field the scan did not read (null) gives no line. */
    static String line(String label, String value) {
        // line(label, "X") gives the label, then "X", then a newline; a null value drops the whole
        // line, label included.
        return value == null ? "" : label + value + "\n";
    }

    /** The photo saved at path, or nothing when there is none. */
    static void showImage(ImageView view, String path) {
        if (path != null) {
            // Decodes the whole file on the main thread at its stored size.
            view.setImageBitmap(BitmapFactory.decodeFile(path));
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
