/*
 * Keeps the scan state in package-private fields, so OcrLandscapeResultListener, which is given
 * this activity, can reach them. Unlike the portrait screen, it passes no progress or warning
 * listeners to the detector.
 */
package com.pritatia.iafc.security.ocr;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;

import com.pritatia.iafc.security.R;
import com.webank.mbank.ocr.OcrConfig;
import com.webank.mbank.ocr.OcrDetector;
import com.webank.mbank.ocr.net.EXIDCardResult;
import com.webank.mbank.ocr.phonecheck.ScreenLayout;

/**
 * Reads both sides of an ID card in landscape: like the portrait screen, but the mask view shows
 * the side to scan and the tips, and the listener switches the side itself. The SDK session must be
 * logged in first (SimpleOcrActivity does it).
 */
public class SimpleOcrLandscapeDemoActivity extends Activity implements Camera.PreviewCallback {
    CameraPreview cameraPreview;
    LandscapePreviewMaskView previewView;
    /**
     * Starts on the front side and is read again for every frame.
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
        setContentView(R.layout.activity_simple_ocr_landscape);
        cameraPreview = (CameraPreview) findViewById(R.id.simple_ocr_preview);
        previewView = (LandscapePreviewMaskView) findViewById(R.id.simple_ocr_mask);
        // The mask starts on the front side to match the initial ocrType.
        previewView.setShouldFront(true);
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
        // Camera work is paused before the activity's own pause, the reverse of onResume, where it
        // resumes afterwards.
        cameraPreview.onPause();
        super.onPause();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!resultReceived) {
            // Each frame gets a new result listener, and both other listener slots are null.
            OcrDetector.getInstance().startDetect(data, false, cameraPreview.getPreviewWidth(), cameraPreview.getPreviewHeight(),
                    ocrType, previewView.getCaptureRect(), null, null, new OcrLandscapeResultListener(this));
        }
    }
}
