/*
 * The user id is fixed at construction, while the phone number stays null unless setPhoneNumber is
 * called.
 */
package com.pritatia.iafc.security.entity;

/**
 * Asks to delete the security-check registration of a user.
 */
public class DeleteUserRequestEntity {
    private String userId;
    private String phoneNumber;

    public DeleteUserRequestEntity(String userId) {
        this.userId = userId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
