/*
 * Image address and target page of one banner, both returned unchanged by the getters.
 */
package com.pritatia.iafc.ticket.entity;

/**
 * One banner of the surroundings page.
 */
public class NearBannerResponseEntity {
    public String imgUrl;
    public String webUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }
}
