/*
 * Holds apicode, line, userid, token and user_id as Strings, and every constructor fixes apicode
 * to "2004". userid and user_id are separate fields, read by getUserId and getUser_id
 * respectively.
 */
package com.pritatia.iafc.ticket.entity;

public class PushMessageRequestEntity {
    public String apicode;
    public String line;
    public String userid;
    public String token;
    public String user_id;

    public String getApicode() {
        return apicode;
    }

    public String getLine() {
        return line;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userid;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setApicode(String apicode) {
        this.apicode = apicode;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userid) {
        this.userid = userid;
    }
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Sets userid and the default line "100", leaving token and user_id null.
     */
    public PushMessageRequestEntity(String userid) {
        this.userid = userid;
        apicode = "2004";
        line = "100";
    }

    /**
     * Copies userid into user_id as well, so both getters return the same value until a setter
     * changes one of them.
     */
    public PushMessageRequestEntity(String userid, String token) {
        this.userid = userid;
        apicode = "2004";
        line = "100";
        this.token = token;
        this.user_id = userid;
    }

    /**
     * Same as the two-argument form, except that line comes from the caller instead of defaulting
     * to "100".
     */
    public PushMessageRequestEntity(String userid, String token , String line) {
        this.userid = userid;
        apicode = "2004";
        this.line = line;
        this.token = token;
        this.user_id = userid;
    }

}
