/*
 * Receives the result of a driver license upload and hands it to the owning OcrDetector. A
 * non-null response and its data field go to OcrDetector.handleDriverLicenseResponse. A network
 * error or a null response becomes an OcrResponse with a fixed code and goes to
 * owner.handleFailure. The start and finish hooks are empty.
 */
package com.webank.mbank.ocr;

import com.webank.mbank.http.Callbacks;
import com.webank.mbank.ocr.model.OcrResponse;
import com.webank.mbank.ocr.net.DriverLicenseUpload;
import com.webank.normal.log.WeLogger;

import java.io.IOException;

final class DriverLicenseInfoCallback implements Callbacks.SimpleCallback<DriverLicenseUpload.DriverLicenseCallback>
    {
        /**
         * Detector that every result is routed to; it is assigned only in the constructor.
         */
        final OcrDetector owner;

        @Override
        public final void onStart(Callbacks call)
        {
        }

        @Override
        public final void onError(Callbacks call, Callbacks.ErrorType errorType, int code, String msg, IOException exception)
        {
            OcrResponse ocrResponse = new OcrResponse();
            // Every transport error is reported with code "100101", and its message joins the
            // error type, numeric code and text for both the log line and the report.
            ocrResponse.code = "100101";
            ocrResponse.msg = "errTye=" + errorType + ",code=" + code + "msg=" + msg;
            WeLogger.e(
                OcrDetector.TAG,
                "getIDCardInfo onFailed:" + ocrResponse.msg);
            owner.handleFailure("0", ocrResponse);
        }

        @Override
        public final void onSuccess(Callbacks call, DriverLicenseUpload.DriverLicenseCallback object)
        {
            // A null object is handled below. A different type throws ClassCastException before
            // this method is entered.
            DriverLicenseUpload.DriverLicenseCallback baseResponse = object;
            if (baseResponse != null)
            {
                OcrDetector.handleDriverLicenseResponse(owner, baseResponse, baseResponse.data);
            }
            else
            {
                WeLogger.e(OcrDetector.TAG, "baseResponse is null！");
                OcrResponse ocrResponse = new OcrResponse();
                ocrResponse.code = "-30000";
                ocrResponse.msg = "getIDCardInfo baseResponse is null！";
                // A null body is reported as "-30000" with first argument "1", while transport
                // errors use "0", so the two failures can be told apart.
                owner.handleFailure("1", ocrResponse);
            }
        }

        @Override
        public final void onFinish()
        {
        }

        DriverLicenseInfoCallback(OcrDetector ocrdetector)
        {
            owner = ocrdetector;
        }
    }
