package com.webank.facelight.result;

/**
 * verify result data
 */
public final class ResultData {

    /**
     * sign
     */
    public String sign;
    public String orderNo;
    /**
     * random number
     */
    public String nonce;
    /**
     * signature string
     */
    public String signature;

    /**
     * if verify succeed
     */
    public boolean success;

    /**
     * result code
     */
    public String resultCode;

    /**
     * channel
     */
    public String channel;

    /**
     * live detection score reported by the verify server
     */
    public String liveRate;
    /**
     * similarity of the face to the reference image, reported by the verify server
     */
    public String similarity;
    /**
     * Base64 JPEG of the face that was sent
     */
    public String userImageString;
    /**
     * error info
     */
    public ErrorResult error;
}
