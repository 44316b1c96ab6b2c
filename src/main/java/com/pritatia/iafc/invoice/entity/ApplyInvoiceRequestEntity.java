/*
 * Mutable request holder with five string values, set through the full constructor or the setters
 * and read back through the getters.
 */
package com.pritatia.iafc.invoice.entity;

/**
 * Function:申请发票请求实体
 */

public class ApplyInvoiceRequestEntity {

    private String user_id;
    /**
     * The amount is kept as a string, so no numeric parsing or range check happens here.
     */
    private String invoice_amount;
    private String order_type;
    private String order_data;
    private String token;

    /**
     * The no-argument constructor leaves every field null until its setter is called.
     */
    public ApplyInvoiceRequestEntity() {
    }

    /**
     * Assigns the arguments in declared order; because all five are strings, swapping two of them
     * still compiles.
     */
    public ApplyInvoiceRequestEntity(String user_id, String invoice_amount, String order_type, String order_data, String token) {
        this.user_id = user_id;
        this.invoice_amount = invoice_amount;
        this.order_type = order_type;
        this.order_data = order_data;
        this.token = token;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getInvoice_amount() {
        return invoice_amount;
    }

    public void setInvoice_amount(String invoice_amount) {
        this.invoice_amount = invoice_amount;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getOrder_data() {
        return order_data;
    }

    public void setOrder_data(String order_data) {
        this.order_data = order_data;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
