/*
 * Single-field answer; getTn returns tn as received, or null when it is absent.
 */
package com.pritatia.iafc.ticket.entity;

/**
 * The order string that the Alipay client signs and pays.
 */
public class AlipayTnResponseEntity {
    public String tn;

    public String getTn() {
        return tn;
    }
}
