package com.webank.facelight.callback;

import com.webank.facelight.result.ErrorResult;

/**
 * callback when encounter a error
 */
public interface OnErrorCallback {

    /**
     * @param error error msg
     */
    public void onError(ErrorResult error);

    /**
     * Failure reported without an ErrorResult to describe it.
     */
    public void onFailure();
}
