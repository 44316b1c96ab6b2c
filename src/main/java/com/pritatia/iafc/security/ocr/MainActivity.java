/*
 * Launcher screen for OCR runs. Buttons pick the document kind (bank card, driver licence, ID card
 * or vehicle licence), and two radio groups pick the capture mode for ID cards and vehicle
 * licences. onClick resolves these choices into ocrType, shows a spinner and calls
 * OcrService.startOcr with a fresh user id and random key. The simple-OCR button opens a separate
 * activity instead. onCreate also requests storage and camera permissions.
 */
package com.pritatia.iafc.security.ocr;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.webank.mbank.ocr.OcrConfig;
import com.pritatia.iafc.security.R;

import java.security.SecureRandom;

public class MainActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {


    ProgressDialog progressDialog;

    /**
     * onClick maps step 1 to the Normal variant, step 2 to FrontSide, and any other value to
     * BackSide. The radio handler assigns only 1, 2 or 3.
     */
    private int idCardStep = 1;
    private int vehicleLicenseStep = 1;
    /**
     * Current SDK type. Every OCR button click overwrites it, so its starting value matters only
     * until the first click.
     */
    OcrConfig.OcrSdkType ocrType = OcrConfig.OcrSdkType.WBOCRSDKTypeVehicleLicenseNormal;
    private OcrService ocrService;
    String title;
    /**
     * Builds 32 letters from A-Z and a-z using a SHA1PRNG SecureRandom. It returns an empty string
     * if the generator cannot be created.
     */
    public static String generateRandomString() {
        // generates a random string of 32 letters
        String res = "";
        try {
            SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");
            StringBuilder strBuf = new StringBuilder();
            for (int i = 0; i < 32; i++) {
                // nextInt()%52 lies in -51..51, and abs folds it to 0..51. For example, -105 % 52
                // = -1, which becomes 1 and gives 'B', while 30 gives 'a'+4 = 'e'.
                int capitalized = Math.abs(secureRandom.nextInt()%52);
                String c;
                if (capitalized >= 26) {
                    c = String.valueOf((char) ('a' + (capitalized - 26)));
                } else {
                    c = String.valueOf((char) ('A' + capitalized));
                }
                strBuf.append(c);
            }
            res = strBuf.toString();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return res;
    }
    String orderNo;
    String appId;
    String userId;
    String version;
    String randomKey;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        appId = "TIDA0001";
        version = "1.0.0";
        // The service and callback are created once per activity instance and reused on every
        // click.
        OcrCallback ocrCallback = new OcrCallback(this);
        ocrService = new OcrService(ocrCallback);
        Button button = findViewById(R.id.enter_id_card_ocr);
        Button bank_card_ocr = findViewById(R.id.enter_bank_card_ocr);
        Button driver_license_ocr = findViewById(R.id.enter_driver_license_ocr);
        Button vehicle_license_ocr = findViewById(R.id.enter_vehicle_license__ocr);
        Button simpleOcr = findViewById(R.id.simpleOcr);
        button.setOnClickListener(this);
        bank_card_ocr.setOnClickListener(this);
        driver_license_ocr.setOnClickListener(this);
        vehicle_license_ocr.setOnClickListener(this);
        simpleOcr.setOnClickListener(this);
        RadioGroup radioGroup = findViewById(R.id.id_card_group);
        RadioGroup radioGroup2 = findViewById(R.id.vehicle_license_group);
        radioGroup.setOnCheckedChangeListener(this);
        radioGroup2.setOnCheckedChangeListener(this);
        // progressDialog is a field, so any earlier dialog is dismissed before a new one replaces
        // it.
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            progressDialog = new ProgressDialog(this);
        } else {
            progressDialog = new ProgressDialog(this);
            progressDialog.setInverseBackgroundForced(true);
        }
        progressDialog.setMessage("加载中...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // This final setCancelable(false) overrides the earlier true, so the back key cannot
        // dismiss the spinner.
        progressDialog.setCancelable(false);

        // Request code 2 identifies this request in any permission result callback.
        ActivityCompat.requestPermissions(this,new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        },2);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // ID card choices set ocrType immediately as well as the step. Vehicle choices record only
        // the step, which onClick turns into a type.
        if (group.getId() == R.id.id_card_group) {
            if (checkedId == R.id.stand) {
                ocrType = OcrConfig.OcrSdkType.WBOCRSDKTypeNormal;
                idCardStep = 1;
            } else if (checkedId == R.id.positate) {
                ocrType = OcrConfig.OcrSdkType.WBOCRSDKTypeFrontSide;
                idCardStep = 2;
            } else if (checkedId == R.id.opposite) {
                ocrType = OcrConfig.OcrSdkType.WBOCRSDKTypeBackSide;
                idCardStep = 3;
            }
        } else if (group.getId() == R.id.vehicle_license_group) {
            if (checkedId == R.id.vehicle_license_stand) {
                vehicleLicenseStep = 1;
            } else if (checkedId == R.id.vehicle_license_positate) {
                vehicleLicenseStep = 2;
            } else if (checkedId == R.id.vehicle_license_opposite) {
                vehicleLicenseStep = 3;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Simple OCR skips the spinner and the service entirely.
        if (view.getId() == R.id.simpleOcr) {
            Log.d("MainActivity", "click simpleOcr");
            Intent intent = new Intent();
            intent.setClass(this, SimpleOcrActivity.class);
            startActivity(intent);
            return;
        }

        if (view.getId() == R.id.enter_bank_card_ocr) {
            ocrType = OcrConfig.OcrSdkType.WBOCRSDKTypeBankSide;

        } else if (view.getId() == R.id.enter_driver_license_ocr) {
            Log.d("MainActivity", "type:驾驶证");
            ocrType = OcrConfig.OcrSdkType.WBOCRSDKTypeDriverLicenseSide;

        } else if (view.getId() == R.id.enter_id_card_ocr) {
            // title is assigned only in the step-1 modes of the ID card and vehicle licence.
            if (idCardStep == 1) {
                ocrType = OcrConfig.OcrSdkType.WBOCRSDKTypeNormal;
                title = "身份证识别";
            } else if (idCardStep == 2) {
                ocrType = OcrConfig.OcrSdkType.WBOCRSDKTypeFrontSide;
            } else {
                ocrType = OcrConfig.OcrSdkType.WBOCRSDKTypeBackSide;
            }
        } else if (view.getId() == R.id.enter_vehicle_license__ocr) {

            if (vehicleLicenseStep == 1) {
                ocrType = OcrConfig.OcrSdkType.WBOCRSDKTypeVehicleLicenseNormal;
                title = "行驶证识别";
            } else if (vehicleLicenseStep == 2) {
                ocrType = OcrConfig.OcrSdkType.WBOCRSDKTypeVehicleLicenseFrontSide;
            } else {
                ocrType = OcrConfig.OcrSdkType.WBOCRSDKTypeVehicleLicenseBackSide;
            }
        }
        // Each run gets a new time-based userId and a new 32-letter key. These are passed to
        // startOcr together with the fixed mode string and appId.
        progressDialog.show();
        userId = "ocr" + System.currentTimeMillis();
        randomKey = generateRandomString();
        orderNo = "ocr_orderNo" + System.currentTimeMillis();
        ocrService.startOcr("data_mode_ocr", appId, userId, randomKey);
    }
}
