/*
 * Holds fourteen String values as public fields, each also reachable through a getter and setter,
 * and all settable at once through the long constructor. Nothing is parsed or cross-checked:
 * amount, tick_total and tick_price stay as text. A caller that needs amount to agree with the
 * ticket values must compute and format it before setting it.
 */
package com.pritatia.iafc.ticket.entity;

public class OrderCreateRequestEntity {
    public String user_id;
    public String start_station;
    public String end_station;
    public String cn_startname;
    public String cn_endname;
    public String en_startname;
    public String en_endname;
    public String satrt_line;
    public String end_line;
    /**
     * Kept as text exactly as the caller formats it, and no rounding or numeric form is applied
     * here.
     */
    public String amount;
    public String tick_total;
    public String tick_price;
    public String app_user;
    /**
     * order_type is stored as given, and no allowed values are enforced.
     */
    public String order_type;

    public String getAmount() {
        return amount;
    }

    public String getApp_user() {
        return app_user;
    }

    public String getCn_endname() {
        return cn_endname;
    }

    public String getCn_startname() {
        return cn_startname;
    }

    public String getEn_endname() {
        return en_endname;
    }

    public String getEn_startname() {
        return en_startname;
    }

    public String getEnd_line() {
        return end_line;
    }

    public String getEnd_station() {
        return end_station;
    }

    public String getOrder_type() {
        return order_type;
    }

    public String getSatrt_line() {
        return satrt_line;
    }

    public String getStart_station() {
        return start_station;
    }

    public String getTick_price() {
        return tick_price;
    }

    public String getTick_total() {
        return tick_total;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setApp_user(String app_user) {
        this.app_user = app_user;
    }

    public void setCn_endname(String cn_endname) {
        this.cn_endname = cn_endname;
    }

    public void setCn_startname(String cn_startname) {
        this.cn_startname = cn_startname;
    }

    public void setEn_endname(String en_endname) {
        this.en_endname = en_endname;
    }

    public void setEn_startname(String en_startname) {
        this.en_startname = en_startname;
    }

    public void setEnd_line(String end_line) {
        this.end_line = end_line;
    }

    public void setEnd_station(String end_station) {
        this.end_station = end_station;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public void setSatrt_line(String satrt_line) {
        this.satrt_line = satrt_line;
    }

    public void setStart_station(String start_station) {
        this.start_station = start_station;
    }

    public void setTick_price(String tick_price) {
        this.tick_price = tick_price;
    }

    public void setTick_total(String tick_total) {
        this.tick_total = tick_total;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Leaves every field null so values can be filled one by one through setters or direct field
     * writes.
     */
    public OrderCreateRequestEntity(){

    }

    /**
     * Takes all fourteen values by position. Because every parameter is a String, swapping two
     * arguments still compiles but puts a value in the wrong field. Keep the order user_id,
     * start_station, end_station, cn_startname, cn_endname, en_startname, en_endname, satrt_line,
     * end_line, amount, tick_total, tick_price, app_user, order_type.
     */
    public OrderCreateRequestEntity(String user_id,String start_station,String end_station,String cn_startname,
                                    String cn_endname,String en_startname,String en_endname,String satrt_line,
                                    String end_line,String amount,String tick_total,String tick_price,String app_user,String order_type){
        // Each parameter is copied straight to its same-named field with no null or format check.
        this.user_id = user_id;
        this.start_station = start_station;
        this.end_station = end_station;
        this.cn_startname = cn_startname;
        this.cn_endname = cn_endname;
        this.en_startname = en_startname;
        this.en_endname = en_endname;
        this.satrt_line = satrt_line;
        this.end_line = end_line;
        this.amount = amount;
        this.tick_total = tick_total;
        this.tick_price = tick_price;
        this.app_user = app_user;
        this.order_type = order_type;
    }
}
