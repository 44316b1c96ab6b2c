/*
 * Filled through setters only, since there is no constructor with arguments; a field whose setter
 * is never called stays null. The station values are strings.
 */
package com.pritatia.iafc.ticket.entity;

/**
 * Asks for the single-journey price between two stations.
 */
public class TicketPriceRequestEntity {
    public String user_id;
    public String start_station;
    public String end_station;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setStart_station(String start_station) {
        this.start_station = start_station;
    }

    public void setEnd_station(String end_station) {
        this.end_station = end_station;
    }
}
