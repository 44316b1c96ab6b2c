/*
 * Request body with a user id and phone number, both null until their setters run; nothing here
 * reads them back.
 */
package com.pritatia.iafc.security.entity;

/**
 * Asks whether a user has registered for the security check.
 */
public class CheckUserRequestEntity {
    private String userId;
    private String phoneNumber;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
