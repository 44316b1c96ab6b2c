// Stand-in for the OCR SDK's ID card (with ocrId) upload answer on the capture screen (class not in the tree): hands the server's answer to PreviewDetector, a failed request ends the scan with 100101.
package com.webank.mbank.ocr.capture;

import com.webank.mbank.http.Callbacks;
import com.webank.mbank.ocr.net.IdCardWithIdUpload;

import java.io.IOException;

final class IdCardUploadCallback implements Callbacks.SimpleCallback<IdCardWithIdUpload.IdCardWithIdCallback> {
    final PreviewDetector detector;

    IdCardUploadCallback(PreviewDetector detector) {
        this.detector = detector;
    }

    @Override
    public void onStart(Callbacks call) {
    }

    @Override
    public void onSuccess(Callbacks call, IdCardWithIdUpload.IdCardWithIdCallback response) {
        if (response == null) {
            detector.ocrSdk.errorCode = "-30000";
            detector.ocrSdk.errorMsg = "baseResponse is null";
            detector.handleServerResult("1");
            return;
        }
        PreviewDetector.onIdCardResult(detector, response, response.data);
    }

    @Override
    public void onError(Callbacks call, Callbacks.ErrorType errorType, int code, String msg, IOException exception) {
        detector.ocrSdk.errorCode = "100101";
        detector.ocrSdk.errorMsg = "errTye=" + errorType + ",code=" + code + "msg=" + msg;
        detector.handleServerResult("0");
    }

    @Override
    public void onFinish() {
    }
}
