/*
 * Holds the rtData fields of a fingerprint login reply. The login activity fills it one setter at
 * a time while it parses the JSON by hand. It then reads each value back and writes every
 * non-empty one into default shared preferences. Every field is a String, the counts and amounts
 * included, and each stays null until it is set.
 */
package com.pritatia.iafc.commonx.fingerprint.entity;

public class FingerprintLoginResponse {
    /**
     * The fields are public and also have getters and setters, so both ways of access read and
     * write the same value.
     */
    public String token;
    public String user_id;
    public String voucher_id;
    public String tele_no;
    public String token_type;
    public String token_vouch;
    public String login_flag;
    public String nopay_num;
    public String nopay_amount;
    /**
     * The login activity checks login_type and login_flag: a value of "1" in either one makes it
     * return the needVertify extra.
     */
    public String login_type;
    /**
     * name is the only optional field: the parser sets it inside its own try, so it can stay null
     * while the others are filled.
     */
    public String name;


    public String getLogin_type() {
        return login_type;
    }

    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }

    public String getLogin_flag() {
        return login_flag;
    }

    public void setLogin_flag(String login_flag) {
        this.login_flag = login_flag;
    }

    public String getNopay_num() {
        return nopay_num;
    }

    public void setNopay_num(String nopay_num) {
        this.nopay_num = nopay_num;
    }

    public String getNopay_amount() {
        return nopay_amount;
    }

    public void setNopay_amount(String nopay_amount) {
        this.nopay_amount = nopay_amount;
    }

    public String getToken_type() {
        return token_type;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    public String getToken_vouch() {
        return token_vouch;
    }

    public void setToken_vouch(String token_vouch) {
        this.token_vouch = token_vouch;
    }

    public String getVoucher_id() {
        return voucher_id;
    }

    public void setVoucher_id(String voucher_id) {
        this.voucher_id = voucher_id;
    }

    public String getTele_no() {
        return tele_no;
    }

    public void setTele_no(String tele_no) {
        this.tele_no = tele_no;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }


    @Override
    public String toString() {
        // login_type and name are left out, so this shows nine of the eleven fields; the token
        // value is included as it is.
        return "FingerprintLoginResponse{" +
                "nopay_amount='" + nopay_amount + '\'' +
                ", user_id='" + user_id + '\'' +
                ", voucher_id='" + voucher_id + '\'' +
                ", tele_no='" + tele_no + '\'' +
                ", token_type='" + token_type + '\'' +
                ", token_vouch='" + token_vouch + '\'' +
                ", login_flag='" + login_flag + '\'' +
                ", nopay_num='" + nopay_num + '\'' +
                ", token='" + token + '\'' +
                '}';
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
