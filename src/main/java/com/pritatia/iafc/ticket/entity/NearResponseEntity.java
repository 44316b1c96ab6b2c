/*
 * Carries an image address and a target page for one list entry, both returned unchanged by the
 * getters.
 */
package com.pritatia.iafc.ticket.entity;

/**
 * One item of the surroundings list.
 */
public class NearResponseEntity {
    public String imgUrl;
    public String webUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }
}
