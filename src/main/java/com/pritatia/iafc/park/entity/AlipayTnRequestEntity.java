/*
 * Request holder whose two fields are set once in the constructor and have no getters or setters,
 * so serialisation reads them directly.
 */
package com.pritatia.iafc.park.entity;

/**
 * Asks for the Alipay signing message of a user; userSign is the prefixed MD5 of the user id.
 */
public class AlipayTnRequestEntity {
    private String userId;
    private String userSign;

    public AlipayTnRequestEntity(String userId, String userSign) {
        this.userId = userId;
        this.userSign = userSign;
    }
}
