package com.webank.facelight.callback;

import com.webank.facelight.result.ResultData;

/**
 * Receives the verify outcome as a single ResultData object.
 */
public interface OnResultCallback {

    /**
     * @param result result data
     */
    public void onResult(ResultData result);
}
