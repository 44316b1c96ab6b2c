/*
 * Holds seven String values, gp_user_id, tele_no, user_id, token, page_size, current_page and
 * category. They are set through setters or through one of four constructors that fill
 * progressively more of them, and any field a constructor does not take stays null.
 */
package com.pritatia.iafc.ticket.entity;

public class OrderListRequestEntity {
    public String gp_user_id;
    public String tele_no;
    public String user_id;
    public String token;
    /**
     * page_size and current_page are Strings, so the caller must format the paging numbers as
     * text; for example, a page of ten is passed as "10".
     */
    public String page_size;
    public String current_page;
    public String category;

    public String getCategory() {
        return category;
    }

    public String getCurrent_page() {
        return current_page;
    }

    public String getGp_user_id() {
        return gp_user_id;
    }

    public String getPage_size() {
        return page_size;
    }

    public String getTele_no() {
        return tele_no;
    }

    public String getToken() {
        return token;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCurrent_page(String current_page) {
        this.current_page = current_page;
    }

    public void setGp_user_id(String gp_user_id) {
        this.gp_user_id = gp_user_id;
    }

    public void setPage_size(String page_size) {
        this.page_size = page_size;
    }

    public void setTele_no(String tele_no) {
        this.tele_no = tele_no;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public OrderListRequestEntity(){

    }

    /**
     * Sets only gp_user_id and tele_no, while user_id, token and the three paging fields stay
     * null.
     */
    public OrderListRequestEntity(String gp_user_id,String tele_no){
        this.gp_user_id = gp_user_id;
        this.tele_no = tele_no;
    }

    /**
     * Adds user_id and token to the two-argument form, still leaving page_size, current_page and
     * category null.
     */
    public OrderListRequestEntity(String gp_user_id,String tele_no,String user_id,String token){
        this.gp_user_id = gp_user_id;
        this.tele_no = tele_no;
        this.user_id = user_id;
        this.token = token;
    }

    /**
     * Fills all seven fields in declaration order, and since all are Strings, argument order is
     * checked only by position.
     */
    public OrderListRequestEntity(String gp_user_id,String tele_no,String user_id,String token,String page_size,String current_page,String category){
        this.gp_user_id = gp_user_id;
        this.tele_no = tele_no;
        this.user_id = user_id;
        this.token = token;
        this.page_size = page_size;
        this.current_page = current_page;
        this.category = category;
    }
}
