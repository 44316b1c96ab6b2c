/*
 * Request body holder with no getters, so its fields are read only by reflection, such as by a
 * JSON serialiser.
 */
package com.pritatia.iafc.invoice.entity;

/**
 * Asks for the orders of a month that an invoice can be applied for.
 */
public class InvoiceOrderRequestEntity {
    private String user_id;
    private String query_time;
    private String order_type;
    private String token;

    public InvoiceOrderRequestEntity(String user_id, String query_time, String order_type, String token) {
        this.user_id = user_id;
        this.query_time = query_time;
        this.order_type = order_type;
        this.token = token;
    }

    /**
     * The only mutable field, so one object can be reused for another month by resetting this.
     */
    public void setQuery_time(String query_time) {
        this.query_time = query_time;
    }
}
