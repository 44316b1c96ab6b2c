/*
 * Holds a start-station response as three String fields with plain getters and setters; nothing is
 * parsed or validated, and each field stays null until something assigns it.
 */
package com.pritatia.iafc.ticket.entity;

/**
 * @Description : 获取起点站响应
 */
public class StartStationResponseEntity {
    public String address;
    public String start_station;
    public String station_status;

    public String getAddress() {
        return address;
    }

    public String getStart_station() {
        return start_station;
    }

    public String getStation_status() {
        return station_status;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setStart_station(String start_station) {
        this.start_station = start_station;
    }

    public void setStation_status(String station_status) {
        this.station_status = station_status;
    }
}
