/*
 * Holds one invoice record as eight string fields, read and written through matching getters and
 * setters. No field is validated or converted, and every field is null until it is set.
 */
package com.pritatia.iafc.invoice.entity;

/**
 * Function:发票列表响应实体
 */
public class InvoiceResponseEntity {

    private String invoice_no;
    private String invoice_date;
    /**
     * This field name starts with a capital I, unlike the others, while its accessors are
     * getInvoice_url and setInvoice_url; any mapping that goes by field name sees Invoice_url.
     */
    private String Invoice_url;
    private String invoice_amount;
    private String invoice_buyer_name;
    private String invoice_payee_name;
    private String invoice_fpdm;
    private String invoice_fphm;

    public String getInvoice_no() {
        return invoice_no;
    }

    public void setInvoice_no(String invoice_no) {
        this.invoice_no = invoice_no;
    }

    public String getInvoice_date() {
        return invoice_date;
    }

    public void setInvoice_date(String invoice_date) {
        this.invoice_date = invoice_date;
    }

    public String getInvoice_url() {
        return Invoice_url;
    }

    /**
     * No this. prefix is needed because the lowercase parameter name differs from the field
     * Invoice_url.
     */
    public void setInvoice_url(String invoice_url) {
        Invoice_url = invoice_url;
    }

    public String getInvoice_amount() {
        return invoice_amount;
    }

    public void setInvoice_amount(String invoice_amount) {
        this.invoice_amount = invoice_amount;
    }

    public String getInvoice_buyer_name() {
        return invoice_buyer_name;
    }

    public void setInvoice_buyer_name(String invoice_buyer_name) {
        this.invoice_buyer_name = invoice_buyer_name;
    }

    public String getInvoice_payee_name() {
        return invoice_payee_name;
    }

    public void setInvoice_payee_name(String invoice_payee_name) {
        this.invoice_payee_name = invoice_payee_name;
    }

    public String getInvoice_fpdm() {
        return invoice_fpdm;
    }

    public void setInvoice_fpdm(String invoice_fpdm) {
        this.invoice_fpdm = invoice_fpdm;
    }

    public String getInvoice_fphm() {
        return invoice_fphm;
    }

    public void setInvoice_fphm(String invoice_fphm) {
        this.invoice_fphm = invoice_fphm;
    }
}
