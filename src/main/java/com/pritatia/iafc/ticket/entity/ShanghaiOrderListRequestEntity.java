/*
 * Holds the parameters of a Shanghai order-list query as public String fields, with getters,
 * setters and three constructors that fill progressively longer runs of the same fields. A caller
 * builds one instance, either through the eleven-argument constructor or through a shorter
 * constructor followed by setters, and passes it on. Nothing here validates or converts a value,
 * so paging numbers and codes all travel as text.
 */
package com.pritatia.iafc.ticket.entity;

/**
 * @Description : 上海订单列表请求
 */
public class ShanghaiOrderListRequestEntity {
    /**
     * The two-argument constructor sets only gp_user_id and tele_no, and the four-argument one
     * adds user_id and token; every field a chosen constructor does not cover stays null until a
     * setter assigns it.
     */
    public String gp_user_id;//用户ID
    public String tele_no;//用户手机号
    public String user_id;
    public String token;
    /**
     * Paging values are Strings, so a page size of 20 is stored as "20"; any numeric check or
     * parsing is left to whoever reads these fields.
     */
    public String page_size;
    public String current_page;
    public String category;
    public String city_no;
    public String city_sub_no;
    public String channel_type;
    public String flowId;

    public String getCategory() {
        return category;
    }

    public String getChannel_type() {
        return channel_type;
    }

    public String getCity_no() {
        return city_no;
    }

    public String getCity_sub_no() {
        return city_sub_no;
    }

    public String getCurrent_page() {
        return current_page;
    }

    public String getFlowId() {
        return flowId;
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

    public void setChannel_type(String channel_type) {
        this.channel_type = channel_type;
    }

    public void setCity_no(String city_no) {
        this.city_no = city_no;
    }

    public void setCity_sub_no(String city_sub_no) {
        this.city_sub_no = city_sub_no;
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

    /**
     * The setter for flowId is spelled setflowId with a lowercase f, so callers must use that
     * exact name.
     */
    public void setflowId(String flowId) {
        this.flowId = flowId;
    }


    /**
     * Leaves every field null; use it with setters when only some parameters are known.
     */
    public ShanghaiOrderListRequestEntity() {

    }

    public ShanghaiOrderListRequestEntity(String gp_user_id, String tele_no) {
        this.gp_user_id = gp_user_id;
        this.tele_no = tele_no;
    }

    public ShanghaiOrderListRequestEntity(String gp_user_id, String tele_no,
                                          String user_id, String token) {
        this.gp_user_id = gp_user_id;
        this.tele_no = tele_no;
        this.user_id = user_id;
        this.token = token;
    }


    /**
     * Arguments are assigned in the same order as the fields are declared, from gp_user_id through
     * flowId; since all eleven are Strings, the compiler cannot catch two arguments passed in
     * swapped positions.
     */
    public ShanghaiOrderListRequestEntity(String gp_user_id, String tele_no,
                                          String user_id, String token,
                                          String page_size, String current_page,
                                          String category, String city_no,
                                          String city_sub_no, String channel_type,
                                          String flowId) {
        this.gp_user_id = gp_user_id;
        this.tele_no = tele_no;
        this.user_id = user_id;
        this.token = token;
        this.page_size = page_size;
        this.current_page = current_page;
        this.category = category;
        this.city_no = city_no;
        this.city_sub_no = city_sub_no;
        this.channel_type = channel_type;
        this.flowId = flowId;
    }
}
