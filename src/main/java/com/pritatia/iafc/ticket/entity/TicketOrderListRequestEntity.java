/*
 * All seven values, paging included, are strings set by the constructor. Only current_page has a
 * setter, so a request can be reused for later pages by changing that one field. The constructor
 * takes current_page before page_size.
 */
package com.pritatia.iafc.ticket.entity;

/**
 * Asks for one page of the single-journey ticket orders of a user.
 */
public class TicketOrderListRequestEntity {
    public String gp_user_id;
    public String tele_no;
    public String user_id;
    public String token;
    public String category;
    /**
     * The page number is text, so paging code must convert it to a number and back when stepping
     * to the next page.
     */
    public String current_page;
    public String page_size;

    public TicketOrderListRequestEntity(String gp_user_id, String tele_no, String user_id, String token,
                                        String category, String current_page, String page_size) {
        this.gp_user_id = gp_user_id;
        this.tele_no = tele_no;
        this.user_id = user_id;
        this.token = token;
        this.category = category;
        this.current_page = current_page;
        this.page_size = page_size;
    }

    public String getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(String current_page) {
        this.current_page = current_page;
    }
}
