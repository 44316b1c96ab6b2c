/*
 * Write-only request body apart from getUserId; each field stays null until its setter runs, and
 * none is checked here.
 */
package com.pritatia.iafc.security.entity;

/**
 * Registers a user for the security check with the face image (Base64) and the identity read from the card.
 */
public class HWRegisterRequestEntity {
    private String userId;
    private String phoneNumber;
    /**
     * The setter stores the string as given, so any Base64 encoding must happen before it is
     * called.
     */
    private String faceBase64;
    private String realName;
    private String certNo;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setFaceBase64(String faceBase64) {
        this.faceBase64 = faceBase64;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }
}
