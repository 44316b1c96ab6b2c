/*
 * Carries twenty-one nullable values: a Long id and twenty Strings covering entry, previous-trade,
 * amount, report and processing data. The full constructor assigns them in declaration order, the
 * empty constructor leaves them all null, and each field has a plain getter and setter. No method
 * parses, checks or formats a value, so times, amounts and flags stay exactly as the caller wrote
 * them. DaoSession registers this class with DominDataDao.
 */
package com.pritatia.iafc.greendao.entity;

public class DominData {

    /**
     * id is boxed, so it can be null; getId returns null until an id is assigned.
     */
    private Long id;
    /**
     * 信封
     */
    private String envelope;
    /**
     * 动态验证数据
     */
    private String authInfo;
    /**
     * state is free text; this class enforces no fixed set of values for it.
     */
    private String state;
    /**
     * 进站时间
     */
    private String get_in_station_time;
    /**
     * 进站车站号
     */
    private String get_in_station;
    /**
     * 进站设备编号
     */
    private String get_in_device_number;
    /**
     * 上次交易时间
     */
    private String last_trade_time;
    /**
     * 上次交易车站号
     */
    private String last_trade_station;
    /**
     * 上次进站设备编号
     */
    private String last_in_device_number;
    /**
     * 交易流水号
     */
    private String trade_num;
    /**
     * 是否已经上报
     */
    private String is_report;
    /**
     * 交易金额
     */
    private String amount;
    /**
     * 信息类型
     */
    private String info_type;
    /**
     * 处理值
     */
    private String process_value;
    /**
     * 处理原因
     */
    private String deal_cause;
    /**
     * 检测时间
     */
    private String check_time;
    private String san_data;
    /**
     * 用户id
     */
    private String user_id;
    /**
     * Like info_type, these are plain strings; nothing in this class links or checks them against
     * each other.
     */
    private String info_id;
    private String value;

    /**
     * There are twenty-one positional arguments and twenty of them are Strings, so a swap still
     * compiles. For example, passing the thirteenth and fourteenth arguments in reverse order
     * stores the info type in amount without any error. The order runs id, envelope, authInfo,
     * state, then the entry, previous-trade and trade fields as declared, ending with user_id,
     * info_id and value.
     */
    public DominData(Long id, String envelope, String authInfo, String state, String get_in_station_time, String get_in_station, String get_in_device_number, String last_trade_time, String last_trade_station, String last_in_device_number, String trade_num, String is_report, String amount, String info_type, String process_value, String deal_cause, String check_time, String san_data, String user_id, String info_id, String value) {
        this.id = id;
        this.envelope = envelope;
        this.authInfo = authInfo;
        this.state = state;
        this.get_in_station_time = get_in_station_time;
        this.get_in_station = get_in_station;
        this.get_in_device_number = get_in_device_number;
        this.last_trade_time = last_trade_time;
        this.last_trade_station = last_trade_station;
        this.last_in_device_number = last_in_device_number;
        this.trade_num = trade_num;
        this.is_report = is_report;
        this.amount = amount;
        this.info_type = info_type;
        this.process_value = process_value;
        this.deal_cause = deal_cause;
        this.check_time = check_time;
        this.san_data = san_data;
        this.user_id = user_id;
        this.info_id = info_id;
        this.value = value;
    }

    /**
     * Leaves all twenty-one fields null.
     */
    public DominData() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEnvelope() {
        return envelope;
    }

    public void setEnvelope(String envelope) {
        this.envelope = envelope;
    }

    public String getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getGet_in_station_time() {
        return get_in_station_time;
    }

    public void setGet_in_station_time(String get_in_station_time) {
        this.get_in_station_time = get_in_station_time;
    }

    public String getGet_in_station() {
        return get_in_station;
    }

    public void setGet_in_station(String get_in_station) {
        this.get_in_station = get_in_station;
    }

    public String getGet_in_device_number() {
        return get_in_device_number;
    }

    public void setGet_in_device_number(String get_in_device_number) {
        this.get_in_device_number = get_in_device_number;
    }

    public String getLast_trade_time() {
        return last_trade_time;
    }

    public void setLast_trade_time(String last_trade_time) {
        this.last_trade_time = last_trade_time;
    }

    public String getLast_trade_station() {
        return last_trade_station;
    }

    public void setLast_trade_station(String last_trade_station) {
        this.last_trade_station = last_trade_station;
    }

    public String getLast_in_device_number() {
        return last_in_device_number;
    }

    public void setLast_in_device_number(String last_in_device_number) {
        this.last_in_device_number = last_in_device_number;
    }

    public String getTrade_num() {
        return trade_num;
    }

    public void setTrade_num(String trade_num) {
        this.trade_num = trade_num;
    }

    public String getIs_report() {
        return is_report;
    }

    /**
     * The report flag is a string, so testing it means comparing text. A null value matches
     * neither expected value unless callers check for it.
     */
    public void setIs_report(String is_report) {
        this.is_report = is_report;
    }

    /**
     * The amount comes back as text. Callers that add or compare amounts must parse it, and a null
     * or non-numeric value fails only at that point. Compared as strings, "12.50" sorts before
     * "9.00".
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getInfo_type() {
        return info_type;
    }

    public void setInfo_type(String info_type) {
        this.info_type = info_type;
    }

    public String getProcess_value() {
        return process_value;
    }

    public void setProcess_value(String process_value) {
        this.process_value = process_value;
    }

    public String getDeal_cause() {
        return deal_cause;
    }

    public void setDeal_cause(String deal_cause) {
        this.deal_cause = deal_cause;
    }

    public String getCheck_time() {
        return check_time;
    }

    /**
     * Times are plain strings here, so two check times compare correctly only if the caller always
     * writes them in the same fixed-width format.
     */
    public void setCheck_time(String check_time) {
        this.check_time = check_time;
    }

    public String getSan_data() {
        return san_data;
    }

    public void setSan_data(String san_data) {
        this.san_data = san_data;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getInfo_id() {
        return info_id;
    }

    public void setInfo_id(String info_id) {
        this.info_id = info_id;
    }

    public String getValue() {
        return value;
    }

    /**
     * This stores the reference unchanged; as with every setter here, null is accepted and nothing
     * is validated.
     */
    public void setValue(String value) {
        this.value = value;
    }
}
