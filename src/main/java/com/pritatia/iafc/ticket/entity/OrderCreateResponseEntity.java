/*
 * Single-field answer; getOrder_no returns the order number as received.
 */
package com.pritatia.iafc.ticket.entity;

/**
 * The number of the order the server created.
 */
public class OrderCreateResponseEntity {
    public String order_no;

    public String getOrder_no() {
        return order_no;
    }
}
