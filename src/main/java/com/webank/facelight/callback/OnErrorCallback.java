package com.webank.facelight.callback;

import com.webank.facelight.result.ErrorResult;

/**
 * Login outcome of the face SDK: success, or an error that says why.
 */
public interface OnErrorCallback {

    /**
     * @param error error msg
     */
    public void onLoginFailed(ErrorResult error);

    /**
     * Login and the device checks passed; the verify screen may start.
     */
    public void onLoginSuccess();
}
