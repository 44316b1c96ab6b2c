/*
 * Fields of one station record, all strings. transfer_station and first_letter are kept as given,
 * and the getters return them unchanged, or null when the record lacks them.
 */
package com.pritatia.iafc.ticket.entity;

/**
 * One station of the downloaded station.txt.
 */
public class SiteEntity {
    public String id;
    public String site_name;
    public String transfer_station;
    public String first_letter;

    public String getId() {
        return id;
    }

    public String getSite_name() {
        return site_name;
    }

    public String getTransfer_station() {
        return transfer_station;
    }

    public String getFirst_letter() {
        return first_letter;
    }
}
