/*
 * The constructor sets the only field, and with no getter, that public field is read directly.
 */
package com.pritatia.iafc.ticket.entity;

/**
 * Asks for one order by its number.
 */
public class OrderDetailRequestEntity {
    public String order_no;

    public OrderDetailRequestEntity(String order_no) {
        this.order_no = order_no;
    }
}
