/*
 * Read-only banner data with two image fields, imgUrl and nginx_imgUrl, side by side; each getter
 * returns its field unchanged, or null when absent.
 */
package com.pritatia.iafc.ticket.entity;

/**
 * One banner of the home and ride pages: its picture and the page it opens.
 */
public class HomeBannerResponseEntity {
    public String imgUrl;
    public String nginx_imgUrl;
    public String webUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getNginx_imgUrl() {
        return nginx_imgUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }
}
