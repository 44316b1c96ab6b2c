/*
 * Holds the isSigning string, which CheckCallback2 compares to "0" to pick its next step.
 */
package com.pritatia.iafc.park.entity;

public class CheckResponseEntity {
    private String isSigning;

    public String getIsSigning() {
        return this.isSigning;
    }

    public void setIsSigning(String isSigning) {
        this.isSigning = isSigning;
    }
}
