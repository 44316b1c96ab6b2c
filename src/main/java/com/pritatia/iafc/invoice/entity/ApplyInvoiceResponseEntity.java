/*
 * Holds a single string, request_message; ApplyInvoiceCallback casts a successful response's
 * rtData to this type.
 */
package com.pritatia.iafc.invoice.entity;

/**
 * Function:申请发票响应实体
 */

public class ApplyInvoiceResponseEntity {

    private String request_message;

    public String getRequest_message() {
        return request_message;
    }

    public void setRequest_message(String request_message) {
        this.request_message = request_message;
    }

}
