package com.webank.facelight.result;

/**
 * verify result data
 */
public final class ResultData {

    /**
     * sign
     */
    public String sign;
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
     * error info
     */
    public ErrorResult error;
}
