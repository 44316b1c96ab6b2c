/*
 * Callback handed an OcrResponse through onResponse.
 */
package com.webank.mbank.ocr.callback;

import com.webank.mbank.ocr.model.OcrResponse;

public interface ResponseCallback {

    void onResponse(OcrResponse response);

}
