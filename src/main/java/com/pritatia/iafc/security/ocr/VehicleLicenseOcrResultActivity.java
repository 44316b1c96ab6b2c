/*
 * Reads the last vehicle-licence results held on the OcrConfig singleton and lays them out on one
 * screen: a text block of labelled lines, the two photos and a finish button. Both the original
 * and the transcript results are read once in onCreate, so they must already be set on OcrConfig
 * when this activity starts. The shown values are not refreshed after that. The activity itself is
 * the finish button's click listener, and a tap on that button closes the screen.
 */
package com.pritatia.iafc.security.ocr;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatia.iafc.security.R;
import com.webank.mbank.ocr.OcrConfig;
import com.webank.mbank.ocr.net.VehicleLicenseResultOriginal;
import com.webank.mbank.ocr.net.VehicleLicenseResultTranscript;

/**
 * Shows the vehicle licence the OCR SDK recognised last: the fields of the original (front) and of
 * the transcript (back) that were read, and their photos. The button closes it.
 */
public class VehicleLicenseOcrResultActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, otherwise every lookup returns
        // null.
        setContentView(R.layout.activity_ocr_result);
        // Both results must be non-null here, because their fields are read directly with no
        // check.
        VehicleLicenseResultOriginal original = OcrConfig.getInstance().vehicleLicenseResultOriginal;
        VehicleLicenseResultTranscript transcript = OcrConfig.getInstance().vehicleLicenseResultTranscript;
        ((TextView) findViewById(R.id.tv_ocr_result)).setText(ResultActivity.line("号牌号码：", original.plateNo)
                + ResultActivity.line("车辆类型：", original.vehicleType) + ResultActivity.line("所有人：", original.owner)
                + ResultActivity.line("住址：", original.address) + ResultActivity.line("使用性质：", original.useCharacter)
                + ResultActivity.line("品牌型号：", original.model) + ResultActivity.line("车辆识别代号：", original.vin)
                + ResultActivity.line("发动机号码：", original.engineNo) + ResultActivity.line("注册日期：", original.registerDate)
                + ResultActivity.line("发证日期：", original.issueDate) + ResultActivity.line("副页号牌号码：", transcript.licensePlateNum)
                + ResultActivity.line("档案编号：", transcript.fileNumber) + ResultActivity.line("核定载人数：", transcript.authorizedCarryCapacity)
                + ResultActivity.line("总质量：", transcript.total) + ResultActivity.line("整备质量：", transcript.curbWeight)
                + ResultActivity.line("核定载质量：", transcript.authorizedLoadQuality)
                + ResultActivity.line("外廓尺寸：", transcript.externalDimensions)
                + ResultActivity.line("准牵引总质量：", transcript.totalQuasiTractionMass)
                + ResultActivity.line("备注：", transcript.remarks) + ResultActivity.line("检验记录：", transcript.inspectionRecord));
        // The front image view gets the original's picture and the back image view gets the
        // transcript's picture, matching the two sides of the licence.
        ResultActivity.showImage((ImageView) findViewById(R.id.iv_ocr_front), original.imageSrc);
        ResultActivity.showImage((ImageView) findViewById(R.id.iv_ocr_back), transcript.imageSrc);
        // Registering this activity as the listener routes the button tap to onClick, which only
        // finishes the activity.
        findViewById(R.id.bt_ocr_finish).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
