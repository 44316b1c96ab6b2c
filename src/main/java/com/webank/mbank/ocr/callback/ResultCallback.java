/*
 * Reports an outcome: success flag, response and an untyped error object.
 */
package com.webank.mbank.ocr.callback;

import com.webank.mbank.ocr.model.OcrResponse;

public interface ResultCallback {

    void onResult(boolean success, OcrResponse ocrResponse, Object ocrSDKError);

}
