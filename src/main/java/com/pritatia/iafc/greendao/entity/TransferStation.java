/*
 * Plain data holder for a station record: an id plus station code, station name and transfer
 * station strings. All four fields are public and also reachable through matching getters and
 * setters. The full constructor fills every field in one call, while the empty one leaves all four
 * null for later filling.
 */
package com.pritatia.iafc.greendao.entity;

public class TransferStation {


    /**
     * Boxed Long, so it can be null until an id is assigned.
     */
    public Long id;
    public String station_code;
    public String station_name;
    public String transfer_station;

    public TransferStation(Long id, String station_code, String station_name, String transfer_station) {
        this.id = id;
        this.station_code = station_code;
        this.station_name = station_name;
        this.transfer_station = transfer_station;
    }

    public Long getId() {
        return id;
    }

    public String getStation_code() {
        return station_code;
    }

    public String getStation_name() {
        return station_name;
    }

    public String getTransfer_station() {
        return transfer_station;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setStation_code(String station_code) {
        this.station_code = station_code;
    }

    public void setStation_name(String station_name) {
        this.station_name = station_name;
    }

    public void setTransfer_station(String transfer_station) {
        this.transfer_station = transfer_station;
    }

    public TransferStation() {
    }
}
