/*
 * Request body that is filled through setters before the payment string is requested. All amounts
 * are strings, so the caller must produce whatever number format the server expects. Any field
 * whose setter is never called stays null in the request.
 */
package com.pritatia.iafc.ticket.entity;

/**
 * Request for the Alipay payment string of an order (the amounts come from the order and its activity).
 */
public class AlipayTnRequestEntity {
    public String user_id;
    public String order_no;
    public String amount;
    public String real_amount;
    public String discount_amount;
    public String sale_activity_no;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setReal_amount(String real_amount) {
        this.real_amount = real_amount;
    }

    public void setDiscount_amount(String discount_amount) {
        this.discount_amount = discount_amount;
    }

    public void setSale_activity_no(String sale_activity_no) {
        this.sale_activity_no = sale_activity_no;
    }
}
