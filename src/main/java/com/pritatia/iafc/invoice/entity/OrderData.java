/*
 * Immutable holder for one order; amount and real_amount are separate text values, and nothing
 * here derives one from the other or checks them.
 */
package com.pritatia.iafc.invoice.entity;

/**
 * One order put on an invoice application.
 */
public class OrderData {
    private String order_no;
    private String amount;
    private String real_amount;
    private String start_time;
    private String pay_channel;
    private String trans_id;

    /**
     * Parameters follow field order and are all Strings, so swapped arguments compile unnoticed.
     */
    public OrderData(String order_no, String amount, String real_amount, String start_time, String pay_channel, String trans_id) {
        this.order_no = order_no;
        this.amount = amount;
        this.real_amount = real_amount;
        this.start_time = start_time;
        this.pay_channel = pay_channel;
        this.trans_id = trans_id;
    }
}
