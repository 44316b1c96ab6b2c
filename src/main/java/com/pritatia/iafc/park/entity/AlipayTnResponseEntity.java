/*
 * Holds one string, the signing message, stored and returned unchanged by its setter and getter.
 */
package com.pritatia.iafc.park.entity;

public class AlipayTnResponseEntity {
    private String signingMessage;

    public String getSigningMessage() {
        return this.signingMessage;
    }

    public void setSigningMessage(String signMessage) {
        this.signingMessage = signMessage;
    }
}
