/*
 * Each button click starts a new login round. The fields set in onClick are read later by
 * OcrCallback.login, which builds the SDK input from them.
 */
package com.pritatia.iafc.security.ocr;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

import com.pritatia.iafc.security.R;

/**
 * Continuous recognition of both ID card sides on the app's own camera screen instead of the SDK's:
 * picks portrait or landscape, logs the SDK in with a fresh order (sign through OcrService), then
 * OcrCallback opens the chosen scan screen.
 */
public class SimpleOcrActivity extends Activity implements View.OnClickListener {
    ProgressDialog progressDialog;
    String orderNo;
    /**
     * A fixed app id, sent with the sign request and reused for the SDK login.
     */
    String appId = "TIDA0001";
    String userId;
    String version = "1.0.0";
    String randomKey;
    /** The scan screen OcrCallback opens once the SDK is logged in. */
    Class<? extends Activity> scanScreen;
    private OcrService ocrService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_ocr);
        ocrService = new OcrService(new OcrCallback(this));
        findViewById(R.id.simple_ocr_portrait).setOnClickListener(this);
        findViewById(R.id.simple_ocr_landscape).setOnClickListener(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中...");
        progressDialog.setIndeterminate(true);
        // Not cancelable; OcrCallback dismisses it on login success or on any failure.
        progressDialog.setCancelable(false);
    }

    @Override
    public void onClick(View view) {
        // Any view other than the portrait button picks the landscape screen.
        scanScreen = view.getId() == R.id.simple_ocr_portrait ? SimpleOcrPortraitDemoActivity.class : SimpleOcrLandscapeDemoActivity.class;
        progressDialog.show();
        // Each click sets a fresh userId, nonce and order before calling startOcr, because the
        // sign answer arrives later and starts a login that reads them. The same randomKey is also
        // sent as the sign's nonce.
        userId = "ocr" + System.currentTimeMillis();
        randomKey = MainActivity.generateRandomString();
        orderNo = "ocr_orderNo" + System.currentTimeMillis();
        ocrService.startOcr("data_mode_ocr", appId, userId, randomKey);
    }
}
