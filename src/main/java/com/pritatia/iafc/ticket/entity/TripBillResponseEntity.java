/*
 * Three strings describing one bill; deal_time and deal_type are kept unparsed, and the getters
 * return them as received.
 */
package com.pritatia.iafc.ticket.entity;

/**
 * One trip bill: when, where and what kind of deal.
 */
public class TripBillResponseEntity {
    public String deal_time;
    public String deal_type;
    public String station_name;

    public String getDeal_time() {
        return deal_time;
    }

    public String getDeal_type() {
        return deal_type;
    }

    public String getStation_name() {
        return station_name;
    }
}
