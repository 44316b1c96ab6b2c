/*
 * Shows the driver-licence fields of the latest OCR run on one screen. onCreate binds each text
 * view and reads the result object held by the SDK's shared OcrConfig instance. It copies each
 * string field into its view and decodes the captured image file into the photo view. The finish
 * button closes the screen, and nothing is returned to the caller.
 */
package com.pritatia.iafc.security.ocr;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.webank.mbank.ocr.OcrConfig;
import com.webank.mbank.ocr.net.DriverLicenseResult;
import com.pritatia.iafc.security.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class DriverLicenseOcrResultActivity extends Activity implements View.OnClickListener{

    private TextView idTextView;
    private TextView orderNoTextView;
    private TextView name;
    private TextView sexTextView;
    private TextView nationalityTextView;
    private TextView birthTextView;
    private TextView addressTextView;

    private TextView fetchDateTextView;
    private TextView driveClassTextView;
    private TextView validFromTextView;
    private TextView validToTextView;
    private TextView licenseStampTextView;
    private TextView licenseNoTextView;
    private ImageView returnImageView;
    private ImageView driverImageView;
    private Button finishButton;
    private DriverLicenseResult ocrResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every id looked up below must exist in this layout, because each found view is used
        // straight away without a null check.
        setContentView(R.layout.activity_driver_license_ocr_result);
        idTextView = findViewById(R.id.driver_license_ocr_id);
        orderNoTextView = findViewById(R.id.driver_license_order_no);
        name = findViewById(R.id.driver_license_name);
        sexTextView = findViewById(R.id.driver_license_sex);
        nationalityTextView = findViewById(R.id.driver_license_nationality);
        birthTextView = findViewById(R.id.driver_license_birth);
        addressTextView = findViewById(R.id.driver_license_address);

        fetchDateTextView = findViewById(R.id.driver_license_fetchDate);
        driveClassTextView = findViewById(R.id.driver_license_driveClass);
        validFromTextView = findViewById(R.id.driver_license_validDateFrom);
        validToTextView = findViewById(R.id.driver_license_validDateTo);
        licenseStampTextView = findViewById(R.id.driver_license_licenseStamp);
        licenseNoTextView = findViewById(R.id.driver_license_license_no);

        returnImageView = findViewById(R.id.driver_license_return_iv);
        // The return image and the finish button share this listener. onClick acts only on the
        // finish button's id, so a click on the image is ignored.
        returnImageView.setOnClickListener(this);
        finishButton = findViewById(R.id.driver_license_finish_bt);
        finishButton.setOnClickListener(this);

        driverImageView = findViewById(R.id.iv_driverSrc);
        // The result comes from the OcrConfig singleton, not from the intent. The SDK must store a
        // result there before this activity starts, because the log call on the next line
        // dereferences it at once.
        ocrResult = OcrConfig.getInstance().driverLicenseResult;
        com.webank.normal.log.WeLogger.d("ResultActivity", "TYPE IS" + ocrResult.toString());

        // Fields are shown exactly as delivered, and a null field leaves its view empty.
        idTextView.setText(ocrResult.ocrId);
        orderNoTextView.setText(ocrResult.orderNo);
        name.setText(ocrResult.name);
        sexTextView.setText(ocrResult.sex);
        nationalityTextView.setText(ocrResult.nationality);
        birthTextView.setText(ocrResult.birth);
        addressTextView.setText(ocrResult.address);

        fetchDateTextView.setText(ocrResult.fetchDate);
        driveClassTextView.setText(ocrResult.driveClass);
        validFromTextView.setText(ocrResult.validDateFrom);
        validToTextView.setText(ocrResult.validDateTo);
        licenseStampTextView.setText(ocrResult.licenseStamp);
        licenseNoTextView.setText(ocrResult.licenseNo);
        // imageSrc is read as a file path. If the file is missing, the stack trace is printed and
        // the photo view stays blank. If the bytes cannot be decoded, decodeStream returns null
        // and the view is cleared.
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(ocrResult.imageSrc);
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            driverImageView.setImageBitmap(bitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Any other view id, the return image included, falls through with no action.
        if(v.getId() == R.id.driver_license_finish_bt) {
            finish();
        }
    }
}
