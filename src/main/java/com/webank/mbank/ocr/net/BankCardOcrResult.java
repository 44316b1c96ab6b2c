/*
 * Holds one bank card recognition response as plain public strings, with no validation or
 * defaults, so whatever builds it sets the fields directly. It is the payload type of
 * BankCardUpload.BankCardCallback. Being Serializable, it can be passed on as a whole, and its
 * toString renders a one-line summary for logs.
 */
package com.webank.mbank.ocr.net;

import java.io.Serializable;

/**
 * 银行卡识别实体类
 */
public final class BankCardOcrResult implements Serializable {
    /**
     * 识别码
     */
    public String ocrId;
    /**
     * 银行卡号码
     */
    public String bankcardNo;
    /**
     * 银行卡有效期
     */
    public String bankcardValidDate;
    /**
     * 请求标识码
     */
    public String orderNo;
    /**
     * A free-form string kept apart from warningCode and warningMsg; nothing here checks that the
     * three agree.
     */
    public String warning;
    /**
     * 警告信息
     */
    public String warningMsg;
    /**
     * 警告码
     */
    public String warningCode;
    /**
     * 银行卡号图片
     */
    public String bankcardNoPhoto;
    /**
     * 多张检测警告码
     */
    public String multiWarningCode;
    /**
     * 多张检测警告码说明
     */
    public String multiWarningMsg;
    /**
     * 成像质量
     */
    public String clarity;
    public String retry;

    @Override
    public final String toString() {
        // Each value is concatenated as it is, so an unset field prints as the text null inside
        // its quotes, for example bankcardNo='null'.
        return "ResultOfBank{" +
                "ocrId='" + ocrId + '\'' +
                ", bankcardNo='" + bankcardNo + '\'' +
                ", bankcardValidDate='" + bankcardValidDate + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", warning='" + warning + '\'' +
                ", warningMsg='" + warningMsg + '\'' +
                ", warningCode='" + warningCode + '\'' +
                ", bankcardNoPhoto='" + bankcardNoPhoto + '\'' +
                ", multiWarningCode='" + multiWarningCode + '\'' +
                ", multiWarningMsg='" + multiWarningMsg + '\'' +
                ", clarity='" + clarity + '\'' +
                '}';
    }
}
