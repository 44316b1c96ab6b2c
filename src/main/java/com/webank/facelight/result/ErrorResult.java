package com.webank.facelight.result;

/**
 * error code and msg
 */
public final class ErrorResult {
    /**
     * error code
     */
    public String code;

    /**
     * error description
     */
    public String desc;

    /**
     * error detail
     */
    public String detail;

    /**
     * error domain
     */
    public String domain;
}
