/*
 * Receives the result of a bank card upload and forwards it to the owning OcrDetector. A non-null
 * response goes to OcrDetector.handleBankCardResponse together with its data field. A transport
 * error or a null response is instead turned into an OcrResponse with a fixed code and passed to
 * owner.handleFailure. onStart and onFinish do no work.
 */
package com.webank.mbank.ocr;

import com.webank.mbank.http.Callbacks;
import com.webank.mbank.ocr.model.OcrResponse;
import com.webank.mbank.ocr.net.BankCardUpload;
import com.webank.normal.log.WeLogger;

import java.io.IOException;

final class CardInfoLegacyCallback implements Callbacks.SimpleCallback<BankCardUpload.BankCardCallback>
    {
        /**
         * Detector that receives every outcome; it is set once in the constructor.
         */
        final OcrDetector owner;

        @Override
        public final void onStart(Callbacks call)
        {
        }

        @Override
        public final void onError(Callbacks call, Callbacks.ErrorType errorType, int code, String msg, IOException exception)
        {
            // Transport failures always use code "100101". The message folds in the error type,
            // the numeric code and the text, so the log and the failure report carry the same
            // details.
            OcrResponse ocrResponse = new OcrResponse();
            ocrResponse.code = "100101";
            ocrResponse.msg = "errTye=" + errorType + ",code=" + code + "msg=" + msg;
            WeLogger.e(
                OcrDetector.TAG,
                "getIDCardInfo onFailed:" + ocrResponse.msg);
            owner.handleFailure("0", ocrResponse);
        }

        @Override
        public final void onSuccess(Callbacks call, BankCardUpload.BankCardCallback object)
        {
            // A null object is handled below. An object of any other type throws
            // ClassCastException before this method is entered.
            BankCardUpload.BankCardCallback baseResponse = object;
            if (baseResponse != null)
            {
                OcrDetector.handleBankCardResponse(owner, baseResponse, baseResponse.data);
            }
            else
            {
                WeLogger.e(OcrDetector.TAG, "baseResponse is null！");
                OcrResponse ocrResponse = new OcrResponse();
                ocrResponse.code = "-30000";
                ocrResponse.msg = "getIDCardInfo baseResponse is null！";
                // A missing body is reported as "-30000" with "1" as the first argument, where
                // transport errors pass "0", so the two cases stay apart.
                owner.handleFailure("1", ocrResponse);
            }
        }

        @Override
        public final void onFinish()
        {
        }

        CardInfoLegacyCallback(OcrDetector ocrdetector)
        {
            owner = ocrdetector;
        }
    }
