/*
 * All five values are set by the only constructor and have no getters or setters.
 */
package com.pritatia.iafc.park.entity;

/**
 * Sends the user to the parking service and asks whether Alipay signing is in place.
 */
public class CheckRequestEntity {
    private String userId;
    private String phoneNumber;
    private String userName;
    private String nickName;
    /**
     * Passed in already computed; the constructor stores it without checking.
     */
    private String userSign;

    public CheckRequestEntity(String userId, String phoneNumber, String userName, String nickName, String userSign) {
        this.userId = userId;
        this.phoneNumber = phoneNumber;
        this.userName = userName;
        this.nickName = nickName;
        this.userSign = userSign;
    }
}
