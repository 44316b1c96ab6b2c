/*
 * Signals a step's success, or its failure with a code and a message.
 */
package com.webank.mbank.ocr.callback;

public interface StepListener {

    void onSuccess();

    void onError(String errorCode, String errorMsg);

}
