package com.webank.facelight.callback;

/**
 * completion callback
 */
public interface OnSuccessCallback {
    /**
     * called on completion
     */
    public void onComplete();
}
