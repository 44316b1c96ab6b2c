/*
 * Carries one order from a general order-list response as plain String fields with getters and
 * setters. Unlike ShanghaiOrderListResponseEntity, it does not implement Parcelable, and it adds
 * start and end lines, a recharge order number, an order type and a remaining ticket-out time.
 * Amounts, counts and times are all held as text, so a caller that compares or sums them parses
 * them itself. Nothing here converts or checks a value.
 */
package com.pritatia.iafc.ticket.entity;

/**
 * @Description : 订单列表响应
 */
public class TicketOrderListResponseEntity {
    public String order_no;//订单号
    public String start_station;//出发站点
    public String end_station;//到达站点
    public String cn_startname;//起始站中文名称
    public String cn_endname;//终点站中文名称
    /**
     * The start-line field and its accessors are spelled satrt_line, getSatrt_line and
     * setSatrt_line; code that reads or sets the start line has to use those exact names.
     */
    public String satrt_line;//出发线路
    public String end_line;//终点线路
    /**
     * real_amount, amount and tick_price are money values stored as text; a value such as "4.00"
     * must be parsed before any arithmetic, and null means nothing was assigned.
     */
    public String real_amount;//票价实际金额
    public String tick_code;//票码
    public String amount;//票价
    /**
     * tick_total and tick_real are separate counts kept as text; nothing here keeps them in step.
     */
    public String tick_total;//票数
    public String tick_real;//实际张数
    public String tick_price;//单价
    public String status;//状态
    public String createtime;//订单生成时间
    public String updatetime;//订单更新时间
    public String pay_channel;//支付方式
    /**
     * rechargeOrderNo is camel case while most fields use underscores, so any code that maps names
     * onto these fields must match each spelling as written.
     */
    public String rechargeOrderNo;//支付 订单号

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

    public String getPay_channel() {
        return pay_channel;
    }

    public String getReal_amount() {
        return real_amount;
    }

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

    public String getTick_code() {
        return tick_code;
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

    public String getUpdatetime() {
        return updatetime;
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

    public void setPay_channel(String pay_channel) {
        this.pay_channel = pay_channel;
    }

    public void setReal_amount(String real_amount) {
        this.real_amount = real_amount;
    }

    public void setRechargeOrderNo(String rechargeOrderNo) {
        this.rechargeOrderNo = rechargeOrderNo;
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

    public void setTick_code(String tick_code) {
        this.tick_code = tick_code;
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

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    /**
     * order_type and ticketOutTime are declared after the accessors above, but they are ordinary
     * public fields like the rest and start as null.
     */
    public String order_type;//订单类型
    public String ticketOutTime;//剩余出票时间


    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getTicketOutTime() {
        return ticketOutTime;
    }

    public void setTicketOutTime(String ticketOutTime) {
        this.ticketOutTime = ticketOutTime;
    }
}
