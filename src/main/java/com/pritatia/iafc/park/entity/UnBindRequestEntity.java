/*
 * All three values are set once by the constructor; there are no getters or setters.
 */
package com.pritatia.iafc.park.entity;

/**
 * Unbinds one car of a user; userSign is the prefixed MD5 of user id and car id.
 */
public class UnBindRequestEntity {
    private String userId;
    private String id;
    private String userSign;

    public UnBindRequestEntity(String userId, String id, String userSign) {
        this.userId = userId;
        this.id = id;
        this.userSign = userSign;
    }
}
