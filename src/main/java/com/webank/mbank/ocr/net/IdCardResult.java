/*
 * Holds an identity card recognition response as plain strings and is the payload type of both the
 * IdCardUpload and IdCardWithIdUpload callbacks. Some fields are declared below toString, but all
 * are ordinary public strings filled by whoever builds the object.
 */
package com.webank.mbank.ocr.net;

import java.io.Serializable;

/**
 * 身份证识别结果
 */
public final class IdCardResult implements Serializable {
    /**
     * 请求序列号
     */
    public String ocrId;
    /**
     * 姓名
     */
    public String name;
    /**
     * 性别
     */
    public String sex;
    /**
     * 民族
     */
    public String nation;
    /**
     * 出生日期
     */
    public String birth;
    /**
     * 住址
     */
    public String address;
    /**
     * 身份证号
     */
    public String idNumber;
    /**
     * 是否重拍
     */
    public String retry;


    @Override
    public final String toString() {
        // Prints idNumber under the label idcard. Every unset field shows as null, for example
        // warning='null'.
        return "Result{" +
                "name='" + name + '\'' +
                ", sex='" + sex + '\'' +
                ", nation='" + nation + '\'' +
                ", birth='" + birth + '\'' +
                ", address='" + address + '\'' +
                ", idcard='" + idNumber + '\'' +
                ", validDate='" + validDate + '\'' +
                ", authority='" + authority + '\'' +
                ", sign='" + sign + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", ocrId='" + ocrId + '\'' +
                ", warning='" + warning + '\'' +
                ", multiWarning='" + multiWarning + '\'' +
                ", clarity='" + clarity + '\'' +
                '}';
    }

    /**
     * Issuing authority text, printed by toString under the label authority.
     */
    public String authority;
    public String validDate;
    public String orderNo;
    public String sign;
    public String warning;
    public String multiWarning;
    public String clarity;
}
