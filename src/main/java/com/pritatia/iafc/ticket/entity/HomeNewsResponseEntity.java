/*
 * Holds the title, image address and target page of one news item; the getters return the fields
 * as set, or null when absent.
 */
package com.pritatia.iafc.ticket.entity;

/**
 * One news item of the group company shown on the home page.
 */
public class HomeNewsResponseEntity {
    public String title;
    public String nginx_imgUrl;
    public String webUrl;

    public String getTitle() {
        return title;
    }

    public String getNginx_imgUrl() {
        return nginx_imgUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }
}
