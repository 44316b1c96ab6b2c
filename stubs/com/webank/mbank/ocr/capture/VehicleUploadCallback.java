// Stand-in for the OCR SDK's vehicle licence (with ocrId) upload answer on the capture screen (class not in the tree): hands the server's answer to PreviewDetector, a failed request ends the scan with 100101.
package com.webank.mbank.ocr.capture;

import com.webank.mbank.http.Callbacks;
import com.webank.mbank.ocr.net.VehicleLicenseWithIdUpload;

import java.io.IOException;

final class VehicleUploadCallback implements Callbacks.SimpleCallback<VehicleLicenseWithIdUpload.VehicleLicenseWithIdCallback> {
    final PreviewDetector detector;

    VehicleUploadCallback(PreviewDetector detector) {
        this.detector = detector;
    }

    @Override
    public void onStart(Callbacks call) {
    }

    @Override
    public void onSuccess(Callbacks call, VehicleLicenseWithIdUpload.VehicleLicenseWithIdCallback response) {
        if (response == null) {
            detector.ocrSdk.errorCode = "-30000";
            detector.ocrSdk.errorMsg = "baseResponse is null";
            detector.handleServerResult("1");
            return;
        }
        PreviewDetector.onVehicleLicenseResult(detector, response, response.data);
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
