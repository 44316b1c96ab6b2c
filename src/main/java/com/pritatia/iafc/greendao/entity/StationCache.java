/*
 * Holds one cached station transaction as a greenDAO row: every column except the key is a String,
 * so amounts, counts and times are kept as text and converted by whoever reads them. A row is
 * built either through the all-field constructor or through the empty constructor followed by
 * setters. No method here checks, trims or converts a value, so nulls and empty strings are stored
 * as given. greenDAO derives each column name from its field name, so renaming a field renames the
 * column and existing databases need a schema migration.
 */
package com.pritatia.iafc.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 车站交易缓存
 */
@Entity
public class StationCache {

    /**
     * A Long rather than long so it can be null: with autoincrement, a row inserted with a null id
     * gets its key from the database, and greenDAO finds the row to update or delete by this
     * value.
     */
    @Id(autoincrement = true)
    private Long id;
    /**
     * Plain text with no relation annotation, so nothing ties a cached row to a User row; matching
     * the two is up to the caller.
     */
    private String user_id;
    private String info_type;
    private String deal_device_code;
    private String deal_seq_group_no;
    private String deal_seq_no;
    private String deal_station;
    private String deal_type;
    private String main_type;
    private String sub_type;
    private String area_code;
    private String sam_code;
    private String logical_code;
    /**
     * Text like every other column; comparing two such values with compareTo goes by characters,
     * so "10" comes before "9".
     */
    private String read_count;
    /**
     * This column, balance, deposit, deal_fee and deal_total_amount are all text, so any sum or
     * difference needs parsing first, and a null or non-numeric value fails at that parse, not
     * when it is stored.
     */
    private String deal_amount;
    private String balance;
    /**
     * Times are text as well; sorting rows by this column orders them by characters, which matches
     * time order only when every value has the same fixed-width layout.
     */
    private String deal_time;
    /**
     * The last_deal_ columns are plain strings set like any other field; nothing here copies them
     * from, or links them to, another row.
     */
    private String last_deal_dev_code;
    private String last_deal_sq_no;
    private String last_deal_amount;
    private String last_deal_time;
    private String tac;
    /**
     * Free text: no set of allowed values is enforced, so any string is accepted and a caller
     * comparing it must match the stored string exactly.
     */
    private String degrade_mode;
    private String in_gate_station;
    private String in_gate_dev;
    private String in_gate_time;
    private String pay_type;
    private String pay_card_no;
    private String destination_station;
    private String deal_cause;
    /**
     * Stored separately from deal_amount and deal_fee; nothing here derives it from them, so a
     * caller changing one must set the others itself.
     */
    private String deal_total_amount;
    private String deposit;
    private String deal_fee;
    /**
     * Both expiry columns are independent strings; nothing here compares expiry_date with
     * last_expiry_date or keeps them in order.
     */
    private String expiry_date;
    private String last_expiry_date;
    private String oper_id;
    private String work_sq_no;

    /**
     * Takes the key and all 36 text columns in the same order as the fields above. Every parameter
     * after id is a String, so two swapped arguments, say deal_seq_no passed where
     * deal_seq_group_no belongs, still compile and each value lands in the other column. A new
     * column must be added to the field list, this parameter list and the assignments together.
     */
    public StationCache(Long id, String user_id, String info_type, String deal_device_code, String deal_seq_group_no, String deal_seq_no, String deal_station, String deal_type, String main_type, String sub_type, String area_code, String sam_code, String logical_code, String read_count, String deal_amount, String balance, String deal_time, String last_deal_dev_code, String last_deal_sq_no, String last_deal_amount, String last_deal_time, String tac, String degrade_mode, String in_gate_station, String in_gate_dev, String in_gate_time, String pay_type, String pay_card_no, String destination_station, String deal_cause, String deal_total_amount, String deposit, String deal_fee, String expiry_date, String last_expiry_date, String oper_id, String work_sq_no) {
        this.id = id;
        this.user_id = user_id;
        this.info_type = info_type;
        this.deal_device_code = deal_device_code;
        this.deal_seq_group_no = deal_seq_group_no;
        this.deal_seq_no = deal_seq_no;
        this.deal_station = deal_station;
        this.deal_type = deal_type;
        this.main_type = main_type;
        this.sub_type = sub_type;
        this.area_code = area_code;
        this.sam_code = sam_code;
        this.logical_code = logical_code;
        this.read_count = read_count;
        this.deal_amount = deal_amount;
        this.balance = balance;
        this.deal_time = deal_time;
        this.last_deal_dev_code = last_deal_dev_code;
        this.last_deal_sq_no = last_deal_sq_no;
        this.last_deal_amount = last_deal_amount;
        this.last_deal_time = last_deal_time;
        this.tac = tac;
        this.degrade_mode = degrade_mode;
        this.in_gate_station = in_gate_station;
        this.in_gate_dev = in_gate_dev;
        this.in_gate_time = in_gate_time;
        this.pay_type = pay_type;
        this.pay_card_no = pay_card_no;
        this.destination_station = destination_station;
        this.deal_cause = deal_cause;
        this.deal_total_amount = deal_total_amount;
        this.deposit = deposit;
        this.deal_fee = deal_fee;
        this.expiry_date = expiry_date;
        this.last_expiry_date = last_expiry_date;
        this.oper_id = oper_id;
        this.work_sq_no = work_sq_no;
    }

    /**
     * Leaves id and every column null; used with the setters to fill a row field by field, and an
     * object inserted while id is still null gets a generated key.
     */
    public StationCache() {
    }

    public Long getId() {
        return id;
    }

    /**
     * Changing the id of a loaded object makes later updates and deletes address the row with the
     * new key.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    /**
     * Setters store the value as given, null included, with no checks; the database row changes
     * only when the object is written back through its DAO.
     */
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getInfo_type() {
        return info_type;
    }

    public void setInfo_type(String info_type) {
        this.info_type = info_type;
    }

    public String getDeal_device_code() {
        return deal_device_code;
    }

    public String getDeal_seq_group_no() {
        return deal_seq_group_no;
    }

    public String getDeal_seq_no() {
        return deal_seq_no;
    }

    public String getDeal_station() {
        return deal_station;
    }

    public String getDeal_type() {
        return deal_type;
    }

    public String getMain_type() {
        return main_type;
    }

    public String getSub_type() {
        return sub_type;
    }

    public String getArea_code() {
        return area_code;
    }

    public String getSam_code() {
        return sam_code;
    }

    public String getLogical_code() {
        return logical_code;
    }

    public String getRead_count() {
        return read_count;
    }

    public String getDeal_amount() {
        return deal_amount;
    }

    public String getBalance() {
        return balance;
    }

    public String getDeal_time() {
        return deal_time;
    }

    public String getLast_deal_dev_code() {
        return last_deal_dev_code;
    }

    public String getLast_deal_sq_no() {
        return last_deal_sq_no;
    }

    public String getLast_deal_amount() {
        return last_deal_amount;
    }

    public String getLast_deal_time() {
        return last_deal_time;
    }

    public String getTac() {
        return tac;
    }

    public String getDegrade_mode() {
        return degrade_mode;
    }

    public String getIn_gate_station() {
        return in_gate_station;
    }

    public String getIn_gate_dev() {
        return in_gate_dev;
    }

    public String getIn_gate_time() {
        return in_gate_time;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getPay_card_no() {
        return pay_card_no;
    }

    public String getDestination_station() {
        return destination_station;
    }

    public String getDeal_cause() {
        return deal_cause;
    }

    public void setDeal_cause(String deal_cause) {
        this.deal_cause = deal_cause;
    }

    public String getDeal_total_amount() {
        return deal_total_amount;
    }

    public String getDeposit() {
        return deposit;
    }

    public String getDeal_fee() {
        return deal_fee;
    }

    public String getExpiry_date() {
        return expiry_date;
    }

    public String getLast_expiry_date() {
        return last_expiry_date;
    }

    public String getOper_id() {
        return oper_id;
    }

    public String getWork_sq_no() {
        return work_sq_no;
    }

    public void setDeal_device_code(String deal_device_code) {
        this.deal_device_code = deal_device_code;
    }

    public void setDeal_seq_group_no(String deal_seq_group_no) {
        this.deal_seq_group_no = deal_seq_group_no;
    }

    public void setDeal_seq_no(String deal_seq_no) {
        this.deal_seq_no = deal_seq_no;
    }

    public void setDeal_station(String deal_station) {
        this.deal_station = deal_station;
    }

    public void setDeal_type(String deal_type) {
        this.deal_type = deal_type;
    }

    public void setMain_type(String main_type) {
        this.main_type = main_type;
    }

    public void setSub_type(String sub_type) {
        this.sub_type = sub_type;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public void setSam_code(String sam_code) {
        this.sam_code = sam_code;
    }

    public void setLogical_code(String logical_code) {
        this.logical_code = logical_code;
    }

    public void setRead_count(String read_count) {
        this.read_count = read_count;
    }

    public void setDeal_amount(String deal_amount) {
        this.deal_amount = deal_amount;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setDeal_time(String deal_time) {
        this.deal_time = deal_time;
    }

    public void setLast_deal_dev_code(String last_deal_dev_code) {
        this.last_deal_dev_code = last_deal_dev_code;
    }

    public void setLast_deal_sq_no(String last_deal_sq_no) {
        this.last_deal_sq_no = last_deal_sq_no;
    }

    public void setLast_deal_amount(String last_deal_amount) {
        this.last_deal_amount = last_deal_amount;
    }

    public void setLast_deal_time(String last_deal_time) {
        this.last_deal_time = last_deal_time;
    }

    public void setTac(String tac) {
        this.tac = tac;
    }

    public void setDegrade_mode(String degrade_mode) {
        this.degrade_mode = degrade_mode;
    }

    public void setIn_gate_station(String in_gate_station) {
        this.in_gate_station = in_gate_station;
    }

    public void setIn_gate_dev(String in_gate_dev) {
        this.in_gate_dev = in_gate_dev;
    }

    public void setIn_gate_time(String in_gate_time) {
        this.in_gate_time = in_gate_time;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public void setPay_card_no(String pay_card_no) {
        this.pay_card_no = pay_card_no;
    }

    public void setDestination_station(String destination_station) {
        this.destination_station = destination_station;
    }

    public void setDeal_total_amount(String deal_total_amount) {
        this.deal_total_amount = deal_total_amount;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public void setDeal_fee(String deal_fee) {
        this.deal_fee = deal_fee;
    }

    public void setExpiry_date(String expiry_date) {
        this.expiry_date = expiry_date;
    }

    public void setLast_expiry_date(String last_expiry_date) {
        this.last_expiry_date = last_expiry_date;
    }

    public void setOper_id(String oper_id) {
        this.oper_id = oper_id;
    }

    public void setWork_sq_no(String work_sq_no) {
        this.work_sq_no = work_sq_no;
    }
}
