/*
 * Holds vehicle license recognition fields as strings, plus two booleans: hasWarning, initialised
 * to false, and plateMatched, false by Java default. Unlike VehicleLicenseResult it does not
 * implement Serializable, so Java serialization cannot write it as it stands. toString builds a
 * one-line summary for logs.
 */
package com.webank.mbank.ocr.net;

/**
 * 行驶证识别实体类
 */
public final class VehicleLicenseResultOriginal {
    /**
     * 请求序列号
     */
    public String ocrId;
    /**
     * 请求标识码
     */
    public String orderNo;
    /**
     * 车牌号码
     */
    public String plateNo;
    /**
     * 车辆类型
     */
    public String vehicleType;
    /**
     * 所有人
     */
    public String owner;
    /**
     * 住址
     */
    public String address;
    /**
     * 使用性质
     */
    public String useCharacter;
    /**
     * 品牌型号
     */
    public String model;
    /**
     * 车辆识别代号
     */
    public String vin;
    /**
     * 发动机号码
     */
    public String engineNo;
    /**
     * 注册日期
     */
    public String registerDate;
    /**
     * 发证日期
     */
    public String issueDate;
    /**
     * 印章
     */
    public String licenseStamp;
    /**
     * 行驶证正副页
     */
    public String vehicleLicenseSide;
    /**
     * 是否重拍
     */
    public String retry;
    /**
     * 是否有警告
     */
    public boolean hasWarning = false;
    /**
     * 正页号牌号码与副页一致
     */
    public boolean plateMatched;
    /**
     * 签名
     */
    public String sign;
    /**
     * 本地图片存储
     */
    public String imageSrc;


    @Override
    public final String toString() {
        // Writes the bookkeeping fields first (orderNo, ocrId, hasWarning, vehicleLicenseSide,
        // imageSrc, retry, sign) and then the recognised license fields. Strings are quoted, and a
        // null prints as null.
        StringBuffer sb = new StringBuffer("VehicleLicenseResultOriginal{");
        sb.append("orderNo='").append(orderNo).append('\'');
        sb.append(", ocrId='").append(ocrId).append('\'');
        // Printed without quotes because it is a boolean, for example hasWarning=false; it can
        // never show null.
        sb.append(", hasWarning=").append(hasWarning);
        sb.append(", vehicleLicenseSide='").append(vehicleLicenseSide).append('\'');
        sb.append(", imageSrc='").append(imageSrc).append('\'');
        sb.append(", retry='").append(retry).append('\'');
        sb.append(", sign='").append(sign).append('\'');
        // From here the order matches VehicleLicenseResult's toString, from plateNo through
        // licenseStamp.
        sb.append(", plateNo='").append(plateNo).append('\'');
        sb.append(", vehicleType='").append(vehicleType).append('\'');
        sb.append(", owner='").append(owner).append('\'');
        sb.append(", address='").append(address).append('\'');
        sb.append(", useCharacter='").append(useCharacter).append('\'');
        sb.append(", model='").append(model).append('\'');
        sb.append(", vin='").append(vin).append('\'');
        sb.append(", engineNo='").append(engineNo).append('\'');
        sb.append(", registeDate='").append(registerDate).append('\'');
        sb.append(", issueDate='").append(issueDate).append('\'');
        sb.append(", licenseStamp='").append(licenseStamp).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
