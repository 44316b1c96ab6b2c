/*
 * Holds fourteen nullable values for one CityUser record: a Long id and thirteen Strings. There is
 * a full constructor that sets them in declaration order, a no-argument constructor that leaves
 * them empty, and one getter and one setter per field. No method checks, trims or converts
 * anything, so every format is whatever the caller supplied. DaoSession registers this class with
 * CityUserDao.
 */
package com.pritatia.iafc.greendao.entity;

public class CityUser {

    /**
     * id is a boxed Long rather than long, so an instance can carry no id at all; getId returns
     * null until one is set.
     */
    private Long id;

    /**
     * Codes are kept as text, so leading zeros survive, but any ordering is by characters; for
     * example, "10" sorts before "9".
     */
    private String city_no;

    private String city_name;
    private String open_type;
    private String city_user_id;
    private String requestMessage;
    private String channel_type;
    private String agreement_no;
    private String agreeStatus;
    private String city_sub_no;
    private String city_sub_name;
    private String default_pay;
    private  String visible;
    private String user_id;

    /**
     * The parameters are positional and all but the first are Strings, so swapping two arguments
     * still compiles. They must follow the field order: the thirteenth argument lands in visible
     * and the fourteenth in user_id.
     */
    public CityUser(Long id, String city_no, String city_name, String open_type, String city_user_id, String requestMessage, String channel_type, String agreement_no, String agreeStatus, String city_sub_no, String city_sub_name, String default_pay, String visible, String user_id) {
        this.id = id;
        this.city_no = city_no;
        this.city_name = city_name;
        this.open_type = open_type;
        this.city_user_id = city_user_id;
        this.requestMessage = requestMessage;
        this.channel_type = channel_type;
        this.agreement_no = agreement_no;
        this.agreeStatus = agreeStatus;
        this.city_sub_no = city_sub_no;
        this.city_sub_name = city_sub_name;
        this.default_pay = default_pay;
        this.visible = visible;
        this.user_id = user_id;
    }

    /**
     * Leaves every field null, including id.
     */
    public CityUser() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCity_no() {
        return city_no;
    }

    public void setCity_no(String city_no) {
        this.city_no = city_no;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getOpen_type() {
        return open_type;
    }

    public void setOpen_type(String open_type) {
        this.open_type = open_type;
    }

    public String getCity_user_id() {
        return city_user_id;
    }

    public void setCity_user_id(String city_user_id) {
        this.city_user_id = city_user_id;
    }

    public String getRequestMessage() {
        return requestMessage;
    }

    public void setRequestMessage(String requestMessage) {
        this.requestMessage = requestMessage;
    }

    public String getChannel_type() {
        return channel_type;
    }

    public void setChannel_type(String channel_type) {
        this.channel_type = channel_type;
    }

    public String getAgreement_no() {
        return agreement_no;
    }

    public void setAgreement_no(String agreement_no) {
        this.agreement_no = agreement_no;
    }

    public String getAgreeStatus() {
        return agreeStatus;
    }

    public void setAgreeStatus(String agreeStatus) {
        this.agreeStatus = agreeStatus;
    }

    public String getCity_sub_no() {
        return city_sub_no;
    }

    public void setCity_sub_no(String city_sub_no) {
        this.city_sub_no = city_sub_no;
    }

    public String getCity_sub_name() {
        return city_sub_name;
    }

    public void setCity_sub_name(String city_sub_name) {
        this.city_sub_name = city_sub_name;
    }

    public String getDefault_pay() {
        return default_pay;
    }

    public void setDefault_pay(String default_pay) {
        this.default_pay = default_pay;
    }

    /**
     * Returns the stored text as is. Nothing turns it into a boolean, so callers must compare the
     * string themselves and handle null.
     */
    public String getVisible() {
        return visible;
    }

    public void setVisible(String visible) {
        this.visible = visible;
    }

    public String getUser_id() {
        return user_id;
    }

    /**
     * Like every setter here, this stores the given reference unchanged, null included, with no
     * validation.
     */
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
