/*
 * Holds the fields of a bind-car request: every field starts null and is filled through setters,
 * while only the user id and plate number can be read back.
 */
package com.pritatia.iafc.park.entity;

/**
 * Binds a car (plate number and colour) to a user; userSign is the prefixed MD5 of user id and plate.
 */
public class BindRequestEntity {
    private String userId;
    private String carNumber;
    private String carColor;
    /**
     * Stored exactly as the caller computed it; this class never derives or checks it.
     */
    private String userSign;

    public String getUserId() {
        return this.userId;
    }

    public String getCarNumber() {
        return this.carNumber;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public void setCarColor(String carColor) {
        this.carColor = carColor;
    }

    public void setUserSign(String userSign) {
        this.userSign = userSign;
    }
}
