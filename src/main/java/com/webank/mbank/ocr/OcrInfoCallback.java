/*
 * Receives the result of an ID card upload that carries an id and forwards it to the owning
 * OcrDetector. A non-null response and its data go to OcrDetector.handleIdCardResponse, the same
 * handler the plain ID card callback uses. A transport error or a null response becomes an
 * OcrResponse with a fixed code for owner.handleFailure. The start and finish hooks are empty.
 */
package com.webank.mbank.ocr;

import com.webank.mbank.http.Callbacks;
import com.webank.mbank.ocr.model.OcrResponse;
import com.webank.mbank.ocr.net.IdCardWithIdUpload;
import com.webank.normal.log.WeLogger;

import java.io.IOException;

final class OcrInfoCallback implements Callbacks.SimpleCallback<IdCardWithIdUpload.IdCardWithIdCallback>
    {
        /**
         * Detector that receives every result; it is set in the constructor.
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
            // Transport errors always use "100101", with the error type, code and text joined into
            // one message for both the log and the failure report.
            ocrResponse.code = "100101";
            ocrResponse.msg = "errTye=" + errorType + ",code=" + code + "msg=" + msg;
            WeLogger.e(
                OcrDetector.TAG,
                "getIDCardInfo onFailed:" + ocrResponse.msg);
            owner.handleFailure("0", ocrResponse);
        }
        @Override
        public final void onSuccess(Callbacks call, IdCardWithIdUpload.IdCardWithIdCallback object)
        {
            // A null object is handled below. A different type throws ClassCastException before
            // this method is entered.
            IdCardWithIdUpload.IdCardWithIdCallback baseResponse = object;
            if (baseResponse != null)
            {
                OcrDetector.handleIdCardResponse(owner, baseResponse, baseResponse.data);
            }
            else
            {
                WeLogger.e(OcrDetector.TAG, "baseResponse is null！");
                OcrResponse ocrResponse = new OcrResponse();
                ocrResponse.code = "-30000";
                ocrResponse.msg = "getIDCardInfo baseResponse is null！";
                // A missing body is reported as "-30000" with first argument "1", where transport
                // errors pass "0".
                owner.handleFailure("1", ocrResponse);
            }
        }

        @Override
        public final void onFinish()
        {
        }

        OcrInfoCallback(OcrDetector ocrdetector)
        {
            owner = ocrdetector;
        }
    }
