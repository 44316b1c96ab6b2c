/*
 * Both the user id and the order number are given at construction; with no accessors, the public
 * fields are read directly.
 */
package com.pritatia.iafc.ticket.entity;

/**
 * Asks to refund an order paid with Alipay.
 */
public class RefundAlipayRequestEntity {
    public String user_id;
    public String order_no;

    public RefundAlipayRequestEntity(String user_id, String order_no) {
        this.user_id = user_id;
        this.order_no = order_no;
    }
}
