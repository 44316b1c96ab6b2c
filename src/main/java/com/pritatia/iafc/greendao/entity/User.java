/*
 * Keeps one user's login and signing data as a greenDAO row whose columns are all text except the
 * autoincrement key. Objects are filled either at once through the all-field constructor or field
 * by field through the empty constructor and setters. No method converts, checks or defaults a
 * value, so flags, amounts and times arrive exactly as they were set. Column names come from field
 * names, so renaming a field changes the stored column.
 */
package com.pritatia.iafc.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 用户：登录应答与签约渠道的用户数据（由应答 JSON 解析得到），登录后由 DeviceUtils.saveUser 存入会话
 */
@Entity
public class User {

    /**
     * Null on a new object so the database assigns the key on insert; updates and deletes through
     * the DAO find the row by this value.
     */
    @Id(autoincrement = true)
    private Long id;
    /**
     * Text with no uniqueness or relation annotation, so several rows may share one user_id;
     * choosing which one to use is up to the caller.
     */
    private String user_id;
    /**
     * The token, token_type and token_vouch are three separate columns; nothing here keeps them
     * consistent when one is replaced.
     */
    private String token;
    private String tele_no;
    private String name;
    private String voucher_id;
    private String token_type;
    private String token_vouch;
    /**
     * The _flag and _type columns are free text: no value set is enforced, so a comparison against
     * an expected flag must match the stored string exactly, case included.
     */
    private String login_flag;
    private String login_type;
    /**
     * Both nopay columns are strings, so totals need parsing, and a null or non-numeric value
     * fails wherever it is parsed.
     */
    private String nopay_amount;
    private String nopay_num;
    private String random;
    /**
     * The only camelCase field, so its column and any name-based mapping follow this spelling
     * rather than the snake_case pattern of its neighbours.
     */
    private String requestMessage;
    private String channel_type;
    private String agreement_no;
    private String activate_type;
    private String default_pay;
    /**
     * Text, not boolean, so a missing value reads as null rather than false, and callers must
     * handle that case.
     */
    private String visible;
    /**
     * Kept as text, so ordering users by it compares characters and matches time order only when
     * all values share one fixed-width layout.
     */
    private String create_time;
    private String card_no;
    private String card_id;
    /**
     * Stored as a plain string; nothing here limits its length or content.
     */
    private String qr_code;
    private String cert_cn;
    private String cert_name;
    private String cert_no;
    private String cert_password;
    private String cert_tag;
    /**
     * Another free-text status; callers compare it against the exact string they expect.
     */
    private String certification_status;
    private String real_name_flag;
    private String renewal_flag;
    private String contract_flag;
    private String force_download_flag;
    private String embedded_flag;
    private String pay_channel;

    /**
     * Takes the key and 34 text columns in field order. Since every parameter after id is a
     * String, swapping two, for example card_no and card_id, compiles and silently stores each in
     * the wrong column. Adding a column means changing the field list, this signature and the
     * assignments together.
     */
    public User(Long id, String user_id, String token, String tele_no, String name, String voucher_id, String token_type, String token_vouch, String login_flag, String login_type, String nopay_amount, String nopay_num, String random, String requestMessage, String channel_type, String agreement_no, String activate_type, String default_pay, String visible, String create_time, String card_no, String card_id, String qr_code, String cert_cn, String cert_name, String cert_no, String cert_password, String cert_tag, String certification_status, String real_name_flag, String renewal_flag, String contract_flag, String force_download_flag, String embedded_flag, String pay_channel) {
        this.id = id;
        this.user_id = user_id;
        this.token = token;
        this.tele_no = tele_no;
        this.name = name;
        this.voucher_id = voucher_id;
        this.token_type = token_type;
        this.token_vouch = token_vouch;
        this.login_flag = login_flag;
        this.login_type = login_type;
        this.nopay_amount = nopay_amount;
        this.nopay_num = nopay_num;
        this.random = random;
        this.requestMessage = requestMessage;
        this.channel_type = channel_type;
        this.agreement_no = agreement_no;
        this.activate_type = activate_type;
        this.default_pay = default_pay;
        this.visible = visible;
        this.create_time = create_time;
        this.card_no = card_no;
        this.card_id = card_id;
        this.qr_code = qr_code;
        this.cert_cn = cert_cn;
        this.cert_name = cert_name;
        this.cert_no = cert_no;
        this.cert_password = cert_password;
        this.cert_tag = cert_tag;
        this.certification_status = certification_status;
        this.real_name_flag = real_name_flag;
        this.renewal_flag = renewal_flag;
        this.contract_flag = contract_flag;
        this.force_download_flag = force_download_flag;
        this.embedded_flag = embedded_flag;
        this.pay_channel = pay_channel;
    }

    /**
     * Leaves every field null, so getters return null until the matching setter runs.
     */
    public User() {
    }

    public Long getId() {
        return id;
    }

    /**
     * Giving a loaded object another id redirects its next update or delete to the row with that
     * key.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    /**
     * Like every setter here, it replaces the value in memory only; the stored row changes when
     * the object is written back through its DAO.
     */
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTele_no() {
        return tele_no;
    }

    public void setTele_no(String tele_no) {
        this.tele_no = tele_no;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVoucher_id() {
        return voucher_id;
    }

    public void setVoucher_id(String voucher_id) {
        this.voucher_id = voucher_id;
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

    public String getLogin_flag() {
        return login_flag;
    }

    public void setLogin_flag(String login_flag) {
        this.login_flag = login_flag;
    }

    public String getLogin_type() {
        return login_type;
    }

    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }

    public String getNopay_amount() {
        return nopay_amount;
    }

    public void setNopay_amount(String nopay_amount) {
        this.nopay_amount = nopay_amount;
    }

    public String getNopay_num() {
        return nopay_num;
    }

    public void setNopay_num(String nopay_num) {
        this.nopay_num = nopay_num;
    }

    public String getRandom() {
        return random;
    }

    public String getRequestMessage() {
        return requestMessage;
    }

    public String getChannel_type() {
        return channel_type;
    }

    public String getAgreement_no() {
        return agreement_no;
    }

    public String getActivate_type() {
        return activate_type;
    }

    public String getDefault_pay() {
        return default_pay;
    }

    public String getVisible() {
        return visible;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getCard_no() {
        return card_no;
    }

    public String getCard_id() {
        return card_id;
    }

    public String getQr_code() {
        return qr_code;
    }

    public String getCert_cn() {
        return cert_cn;
    }

    public String getCert_name() {
        return cert_name;
    }

    public String getCert_no() {
        return cert_no;
    }

    public String getCert_password() {
        return cert_password;
    }

    public String getCert_tag() {
        return cert_tag;
    }

    public String getCertification_status() {
        return certification_status;
    }

    public String getReal_name_flag() {
        return real_name_flag;
    }

    public String getRenewal_flag() {
        return renewal_flag;
    }

    public String getContract_flag() {
        return contract_flag;
    }

    public String getForce_download_flag() {
        return force_download_flag;
    }

    public String getEmbedded_flag() {
        return embedded_flag;
    }

    public String getPay_channel() {
        return pay_channel;
    }

    public void setPay_channel(String pay_channel) {
        this.pay_channel = pay_channel;
    }

    /**
     * Setters from here on follow the same rule: the given string, null included, overwrites the
     * field with no check.
     */
    public void setRandom(String random) {
        this.random = random;
    }

    public void setRequestMessage(String requestMessage) {
        this.requestMessage = requestMessage;
    }

    public void setChannel_type(String channel_type) {
        this.channel_type = channel_type;
    }

    public void setAgreement_no(String agreement_no) {
        this.agreement_no = agreement_no;
    }

    public void setActivate_type(String activate_type) {
        this.activate_type = activate_type;
    }

    public void setDefault_pay(String default_pay) {
        this.default_pay = default_pay;
    }

    public void setVisible(String visible) {
        this.visible = visible;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public void setQr_code(String qr_code) {
        this.qr_code = qr_code;
    }

    public void setCert_cn(String cert_cn) {
        this.cert_cn = cert_cn;
    }

    public void setCert_name(String cert_name) {
        this.cert_name = cert_name;
    }

    public void setCert_no(String cert_no) {
        this.cert_no = cert_no;
    }

    public void setCert_password(String cert_password) {
        this.cert_password = cert_password;
    }

    public void setCert_tag(String cert_tag) {
        this.cert_tag = cert_tag;
    }

    public void setCertification_status(String certification_status) {
        this.certification_status = certification_status;
    }

    public void setReal_name_flag(String real_name_flag) {
        this.real_name_flag = real_name_flag;
    }

    public void setRenewal_flag(String renewal_flag) {
        this.renewal_flag = renewal_flag;
    }

    public void setContract_flag(String contract_flag) {
        this.contract_flag = contract_flag;
    }

    public void setForce_download_flag(String force_download_flag) {
        this.force_download_flag = force_download_flag;
    }

    public void setEmbedded_flag(String embedded_flag) {
        this.embedded_flag = embedded_flag;
    }
}
