/*
 * Plain data holder for an upload request carrying eight strings, filled either through the
 * eight-argument constructor or through the no-arg constructor plus setters.
 */
package com.pritatia.iafc.security.entity;

/**
 * 上传蓝牙uuid的请求参数
 */

public class BleUploadRequestEntity {

    /**
     * The no-arg constructor leaves every field null until its setter runs.
     */
    public BleUploadRequestEntity() {
    }

    /**
     * Parameters run in field order; because all eight are strings, a swapped major and minor or
     * userId and phoneUUid still compiles and fills the wrong field.
     */
    public BleUploadRequestEntity(String userId, String phoneUUid, String imeiNumber, String macAdress, String blueUUid, String major, String minor, String remark) {
        this.userId = userId;
        this.phoneUUid = phoneUUid;
        this.imeiNumber = imeiNumber;
        this.macAdress = macAdress;
        this.blueUUid = blueUUid;
        this.major = major;
        this.minor = minor;
        this.remark = remark;
    }

    /**
     * userId : 用户ID
     * phoneUUid : 唯一特征码
     * imeiNumber :手机IMEI
     * blueUUid : 蓝牙uuid
     * remark : 备注
     */

    private String userId;
    private String phoneUUid;
    private String imeiNumber;
    private String macAdress;
    private String blueUUid;
    /**
     * major and minor, which the field notes above leave out, are stored as strings with no range
     * or format check.
     */
    private String major;
    private String minor;
    /**
     * No setter or constructor checks its input, so null or empty values pass through unchanged.
     */
    private String remark;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhoneUUid() {
        return phoneUUid;
    }

    public void setPhoneUUid(String phoneUUid) {
        this.phoneUUid = phoneUUid;
    }

    public String getImeiNumber() {
        return imeiNumber;
    }

    public void setImeiNumber(String imeiNumber) {
        this.imeiNumber = imeiNumber;
    }

    public String getMacAdress() {
        return macAdress;
    }

    public void setMacAdress(String macAdress) {
        this.macAdress = macAdress;
    }

    public String getBlueUUid() {
        return blueUUid;
    }

    public void setBlueUUid(String blueUUid) {
        this.blueUUid = blueUUid;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getMinor() {
        return minor;
    }

    public void setMinor(String minor) {
        this.minor = minor;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
