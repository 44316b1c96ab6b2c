/*
 * The constructor takes page_size before current_page, which is the reverse of the order in
 * TicketOrderListRequestEntity, so callers must watch the order of those two arguments.
 */
package com.pritatia.iafc.ticket.entity;

/**
 * Asks for one page of the trip bills of a user.
 */
public class TripBillRequestEntity {
    public String user_id;
    public String token;
    public String page_size;
    public String current_page;

    public TripBillRequestEntity(String user_id, String token, String page_size, String current_page) {
        this.user_id = user_id;
        this.token = token;
        this.page_size = page_size;
        this.current_page = current_page;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getToken() {
        return token;
    }

    public String getPage_size() {
        return page_size;
    }

    public String getCurrent_page() {
        return current_page;
    }

    /**
     * Only the page can change after construction, which lets the same request step through
     * successive pages.
     */
    public void setCurrent_page(String current_page) {
        this.current_page = current_page;
    }
}
