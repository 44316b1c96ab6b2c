/*
 * Holds seventeen String values for one order record, from rechargeOrderNo and order_no through
 * stations, amounts, ticket counts, status, createtime, pay_channel, lines and order_type. Each is
 * reachable as a public field or through a getter and setter. No constructor is declared, so
 * instances start with every field null and are filled field by field. Unlike
 * OrderListResponseEntity it does not implement Parcelable, so passing it through a Parcel needs
 * another mechanism.
 */
package com.pritatia.iafc.ticket.entity;

public class OrderDetailResponseEntity {
    public String rechargeOrderNo;
    public String order_no;
    public String start_station;
    public String end_station;
    public String cn_startname;
    public String cn_endname;
    /**
     * real_amount and amount are separate text values, and nothing here derives one from the
     * other.
     */
    public String real_amount;
    public String amount;
    /**
     * tick_total and tick_real are held independently, with no check relating one to the other.
     */
    public String tick_total;
    public String tick_real;
    public String tick_price;
    /**
     * status is raw text, and any meaning of its values is decided by the code that reads it.
     */
    public String status;
    /**
     * createtime is kept as the received string, not parsed into a date.
     */
    public String createtime;
    public String pay_channel;
    public String satrt_line;
    public String end_line;
    public String order_type;

    public String getAmount() {
        return amount;
    }

    public String getCn_endname() {
        return cn_endname;
    }

    public String getCn_startname() {
        return cn_startname;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getEnd_line() {
        return end_line;
    }

    public String getEnd_station() {
        return end_station;
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getOrder_type() {
        return order_type;
    }

    public String getPay_channel() {
        return pay_channel;
    }

    public String getReal_amount() {
        return real_amount;
    }

    /**
     * This is the one camel-case field, and its getter and setter follow the same plain
     * pass-through pattern as the rest.
     */
    public String getRechargeOrderNo() {
        return rechargeOrderNo;
    }

    public String getSatrt_line() {
        return satrt_line;
    }

    public String getStart_station() {
        return start_station;
    }

    public String getStatus() {
        return status;
    }

    public String getTick_price() {
        return tick_price;
    }

    public String getTick_real() {
        return tick_real;
    }

    public String getTick_total() {
        return tick_total;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCn_endname(String cn_endname) {
        this.cn_endname = cn_endname;
    }

    public void setCn_startname(String cn_startname) {
        this.cn_startname = cn_startname;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setEnd_line(String end_line) {
        this.end_line = end_line;
    }

    public void setEnd_station(String end_station) {
        this.end_station = end_station;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public void setPay_channel(String pay_channel) {
        this.pay_channel = pay_channel;
    }

    public void setReal_amount(String real_amount) {
        this.real_amount = real_amount;
    }

    public void setSatrt_line(String satrt_line) {
        this.satrt_line = satrt_line;
    }

    public void setStart_station(String start_station) {
        this.start_station = start_station;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTick_price(String tick_price) {
        this.tick_price = tick_price;
    }

    public void setTick_real(String tick_real) {
        this.tick_real = tick_real;
    }

    public void setTick_total(String tick_total) {
        this.tick_total = tick_total;
    }

    public void setRechargeOrderNo(String rechargeOrderNo) {
        this.rechargeOrderNo = rechargeOrderNo;
    }
}
