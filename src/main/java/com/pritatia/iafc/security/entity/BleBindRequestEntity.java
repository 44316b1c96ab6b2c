/*
 * Plain data holder for a Ble bind request, carrying four strings, userId, phoneUUid, imeiNumber
 * and macAdress, each with a getter and setter.
 */
package com.pritatia.iafc.security.entity;

public class BleBindRequestEntity {

    private String userId;
    private String phoneUUid;
    private String imeiNumber;
    /**
     * Gson, used in this package for request bodies, names JSON keys after fields by default, so a
     * renamed field would change its key if this class is sent that way.
     */
    private String macAdress;

    public BleBindRequestEntity(){

    }

    /**
     * Arguments go in field order; all four are strings, so swapped arguments still compile.
     */
    public BleBindRequestEntity(String userId, String phoneUUid, String imeiNumber, String macAdress) {
        this.userId = userId;
        this.phoneUUid = phoneUUid;
        this.imeiNumber = imeiNumber;
        this.macAdress = macAdress;
    }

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
}
