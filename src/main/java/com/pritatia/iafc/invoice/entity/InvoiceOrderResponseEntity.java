/*
 * Holds one order row: nine string fields and a checked flag, each with a getter and setter. The
 * string fields keep values as given, amounts and times included, with no parsing. checked is the
 * only non-string field and defaults to false. toString prints every field by name.
 */
package com.pritatia.iafc.invoice.entity;

/**
 * Function:订单列表响应数据
 */

public class InvoiceOrderResponseEntity {

    private String order_no;
    private String cn_startname;
    private String cn_endname;
    /**
     * start_time is stored as raw text; no date format is enforced.
     */
    private String start_time;
    private String invoice_status;
    /**
     * amount and real_amount are two separate strings; nothing here relates them or checks their
     * format.
     */
    private String amount;
    private String real_amount;
    private String pay_channel;
    private String trans_id;
    /**
     * A selection flag that no constructor sets; it stays false until setChecked is called.
     */
    private boolean checked;

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getCn_startname() {
        return cn_startname;
    }

    public void setCn_startname(String cn_startname) {
        this.cn_startname = cn_startname;
    }

    public String getCn_endname() {
        return cn_endname;
    }

    public void setCn_endname(String cn_endname) {
        this.cn_endname = cn_endname;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getInvoice_status() {
        return invoice_status;
    }

    public void setInvoice_status(String invoice_status) {
        this.invoice_status = invoice_status;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getReal_amount() {
        return real_amount;
    }

    public void setReal_amount(String real_amount) {
        this.real_amount = real_amount;
    }

    public String getPay_channel() {
        return pay_channel;
    }

    public void setPay_channel(String pay_channel) {
        this.pay_channel = pay_channel;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getTrans_id() {
        return trans_id;
    }

    public void setTrans_id(String trans_id) {
        this.trans_id = trans_id;
    }

    /**
     * The text is built by concatenation, so a null field appears as null inside the quotes, for
     * example order_no='null'.
     */
    @Override
    public String toString() {
        return "InvoiceOrderResponseEntity{" +
                "order_no='" + order_no + '\'' +
                ", cn_startname='" + cn_startname + '\'' +
                ", cn_endname='" + cn_endname + '\'' +
                ", start_time='" + start_time + '\'' +
                ", invoice_status='" + invoice_status + '\'' +
                ", amount='" + amount + '\'' +
                ", real_amount='" + real_amount + '\'' +
                ", pay_channel='" + pay_channel + '\'' +
                ", trans_id='" + trans_id + '\'' +
                ", checked=" + checked +
                '}';
    }
}
