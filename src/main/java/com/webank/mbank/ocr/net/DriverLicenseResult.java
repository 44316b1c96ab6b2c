/*
 * Holds the fields returned by a driver's license recognition and is the payload type of
 * DriverLicenseUpload.DriverLicenseCallback. Every value is a string with no parsing, so dates and
 * the driving class arrive in whatever text form they were set. toString builds a one-line summary
 * for logs.
 */
package com.webank.mbank.ocr.net;

import java.io.Serializable;

/**
 * 驾驶证识别实体类
 */
public final class DriverLicenseResult implements Serializable {
    /**
     * 请求序列号
     */
    public String ocrId;
    /**
     * 请求标识码
     */
    public String orderNo;
    /**
     * 姓名
     */
    public String name;
    /**
     * 性别
     */
    public String sex;
    /**
     * 国籍
     */
    public String nationality;
    /**
     * 出生日期
     */
    public String birth;
    /**
     * 地址
     */
    public String address;
    /**
     * 初次领证日期
     */
    public String fetchDate;
    /**
     * 准驾车型
     */
    public String driveClass;
    /**
     * 有效期开始日期
     */
    public String validDateFrom;
    /**
     * 有效期结束日期
     */
    public String validDateTo;
    /**
     * 印章
     */
    public String licenseStamp;
    /**
     * 证号
     */
    public String licenseNo;
    public String retry;
    /**
     * 本地图片存储
     */
    public String imageSrc;

    @Override
    public final String toString() {
        // Uses a StringBuffer and appends thirteen fields in declaration order. append writes a
        // null field as the text null, so an unset sex gives sex='null'.
        StringBuffer sb = new StringBuffer("ResultOfDriverLicense{");
        sb.append("ocrId='").append(ocrId).append('\'');
        sb.append(", orderNo='").append(orderNo).append('\'');
        sb.append(", name='").append(name).append('\'');
        sb.append(", sex='").append(sex).append('\'');
        sb.append(", nationality='").append(nationality).append('\'');
        sb.append(", birth='").append(birth).append('\'');
        sb.append(", address='").append(address).append('\'');
        sb.append(", fetchDate='").append(fetchDate).append('\'');
        sb.append(", driveClass='").append(driveClass).append('\'');
        sb.append(", validDateFrom='").append(validDateFrom).append('\'');
        sb.append(", validDateTo='").append(validDateTo).append('\'');
        sb.append(", licenseStamp='").append(licenseStamp).append('\'');
        sb.append(", licenseNo='").append(licenseNo).append('\'');
        // The brace closes only after the last field, so the output reads like
        // ResultOfDriverLicense{ocrId='...', ..., licenseNo='...'}.
        sb.append('}');
        return sb.toString();
    }
}
