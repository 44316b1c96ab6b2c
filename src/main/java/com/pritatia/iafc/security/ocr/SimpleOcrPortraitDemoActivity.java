/*
 * Keeps the scan state in package-private fields that its three listener classes reach through the
 * activity they are given. PortraitReplaceSideTipRunnable also writes to the tip view.
 */
package com.pritatia.iafc.security.ocr;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.widget.TextView;

import com.pritatia.iafc.security.R;
import com.webank.mbank.ocr.OcrConfig;
import com.webank.mbank.ocr.OcrDetector;
import com.webank.mbank.ocr.net.EXIDCardResult;
import com.webank.mbank.ocr.phonecheck.ScreenLayout;

/**
 * Reads both sides of an ID card in portrait on the app's own camera screen: every preview frame
 * goes to the SDK's OcrDetector until a result arrives; the listeners show its tips, merge the two
 * sides into mergedResult and open ResultActivity. The SDK session must be logged in first
 * (SimpleOcrActivity does it).
 */
public class SimpleOcrPortraitDemoActivity extends Activity implements Camera.PreviewCallback {
    CameraPreview cameraPreview;
    PreviewMaskView previewView;
    /**
     * Shared with PortraitReplaceSideTipRunnable, which replaces its text with a prompt to turn
     * the card.
     */
    TextView tipTextView;
    /**
     * The side asked for on each frame; it starts with the front.
     */
    OcrConfig.OcrSdkType ocrType = OcrConfig.OcrSdkType.WBOCRSDKTypeFrontSide;
    final EXIDCardResult mergedResult = new EXIDCardResult();
    boolean frontSideDone;
    boolean backSideDone;
    /** Set by the result listener; frames are only handed on while it is false. */
    volatile boolean resultReceived;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_ocr_portrait);
        cameraPreview = (CameraPreview) findViewById(R.id.simple_ocr_preview);
        previewView = (PreviewMaskView) findViewById(R.id.simple_ocr_mask);
        tipTextView = (TextView) findViewById(R.id.simple_ocr_tip);
        cameraPreview.setCameraPreviewCallback(this);
        OcrDetector.getInstance().previewHelper = ScreenLayout.getInstance(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraPreview.onResume();
    }

    @Override
    protected void onPause() {
        // The camera is paused before the activity's own pause and resumed after it, so the two
        // methods run in reverse order.
        cameraPreview.onPause();
        super.onPause();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!resultReceived) {
            // Each frame gets new listener objects bound to this activity; once resultReceived is
            // true, frames are dropped without detection.
            OcrDetector.getInstance().startDetect(data, true, cameraPreview.getPreviewWidth(), cameraPreview.getPreviewHeight(),
                    ocrType, previewView.getCaptureRect(), new OcrProcessInfoListener(this), new OcrWarningListener(this),
                    new OcrPortraitResultListener(this));
        }
    }
}
