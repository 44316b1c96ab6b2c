/*
 * Immutable request holder: all four fields are set once in the constructor and have no setters or
 * getters, so a different range needs a new object.
 */
package com.pritatia.iafc.invoice.entity;

/**
 * Asks for the invoices applied for between two months.
 */
public class InvoiceRequestEntity {
    private String user_id;
    private String start_time;
    private String end_time;
    private String token;

    public InvoiceRequestEntity(String user_id, String start_time, String end_time, String token) {
        this.user_id = user_id;
        this.start_time = start_time;
        this.end_time = end_time;
        this.token = token;
    }
}
