package com.pritatia.iafc.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 订单表
 */
@Entity
public class Order {

    @Id(autoincrement = true)
    private Long id;

    private String trade_no;
    private String start_station;
    private String end_station;
    private String cn_startname;
    private String cn_endname;
    private String real_amount;

    private String tick_code;
    private String amount;
    private String tick_total;
    private String tick_real;
    private String tick_price;
    private String status;
    private String createtime;
    private String updatetime;
    private String pay_channel;
    private String max_price;
    private String min_price;
    private String order_channel;
    private String start_time;
    private String end_time;
    private String tn;
    private String pay_state;

    private String cert_url;
    private String order_no;
    private String resp_result;
    private String discount_amount;
    private String gw_trans_time;

    private String supplement_flag;
    private String delay_flag;

    private String last_pay_result;
    private String bom_time_out;
    private String bom_time_free;

    private String org_trade_no;
    private String qrcode_offline_num;
    private String map_version;
    private String map_url;

    private String smart_customer_url;
    private String common_problem_url;
    private String two_way_cert_url;
    private String app_version;


    private String real_name_switch;
    private String real_name_time;
    private String news_param;
    private String static_code_update_time;
    private boolean lost_found;
    private boolean customer_order;
    private String syn_code_check_time;
    private String syn_code_check_mac_time;

    @Generated(hash = 446001110)
    public Order(Long id, String trade_no, String start_station, String end_station, String cn_startname,
                 String cn_endname, String real_amount, String tick_code, String amount, String tick_total,
                 String tick_real, String tick_price, String status, String createtime, String updatetime,
                 String pay_channel, String max_price, String min_price, String order_channel, String start_time,
                 String end_time, String tn, String pay_state, String cert_url, String order_no,
                 String resp_result, String discount_amount, String gw_trans_time, String supplement_flag,
                 String delay_flag, String last_pay_result, String bom_time_out, String bom_time_free,
                 String org_trade_no, String qrcode_offline_num, String map_version, String map_url,
                 String smart_customer_url, String common_problem_url, String two_way_cert_url, String app_version,
                 String real_name_switch, String real_name_time, String news_param, String static_code_update_time,
                 boolean lost_found, boolean customer_order, String syn_code_check_time, String syn_code_check_mac_time) {
        this.id = id;
        this.trade_no = trade_no;
        this.start_station = start_station;
        this.end_station = end_station;
        this.cn_startname = cn_startname;
        this.cn_endname = cn_endname;
        this.real_amount = real_amount;
        this.tick_code = tick_code;
        this.amount = amount;
        this.tick_total = tick_total;
        this.tick_real = tick_real;
        this.tick_price = tick_price;
        this.status = status;
        this.createtime = createtime;
        this.updatetime = updatetime;
        this.pay_channel = pay_channel;
        this.max_price = max_price;
        this.min_price = min_price;
        this.order_channel = order_channel;
        this.start_time = start_time;
        this.end_time = end_time;
        this.tn = tn;
        this.pay_state = pay_state;
        this.cert_url = cert_url;
        this.order_no = order_no;
        this.resp_result = resp_result;
        this.discount_amount = discount_amount;
        this.gw_trans_time = gw_trans_time;
        this.supplement_flag = supplement_flag;
        this.delay_flag = delay_flag;
        this.last_pay_result = last_pay_result;
        this.bom_time_out = bom_time_out;
        this.bom_time_free = bom_time_free;
        this.org_trade_no = org_trade_no;
        this.qrcode_offline_num = qrcode_offline_num;
        this.map_version = map_version;
        this.map_url = map_url;
        this.smart_customer_url = smart_customer_url;
        this.common_problem_url = common_problem_url;
        this.two_way_cert_url = two_way_cert_url;
        this.app_version = app_version;
        this.real_name_switch = real_name_switch;
        this.real_name_time = real_name_time;
        this.news_param = news_param;
        this.static_code_update_time = static_code_update_time;
        this.lost_found = lost_found;
        this.customer_order = customer_order;
        this.syn_code_check_time = syn_code_check_time;
        this.syn_code_check_mac_time = syn_code_check_mac_time;
    }

    @Generated(hash = 1105174599)
    public Order() {
    }

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public String getStart_station()
    {
        return start_station;
    }

    public void setStart_station(String start_station)
    {
        this.start_station = start_station;
    }

    public String getEnd_station()
    {
        return end_station;
    }

    public void setEnd_station(String end_station)
    {
        this.end_station = end_station;
    }

    public String getCn_startname()
    {
        return cn_startname;
    }

    public void setCn_startname(String cn_startname)
    {
        this.cn_startname = cn_startname;
    }

    public String getCn_endname()
    {
        return cn_endname;
    }

    public void setCn_endname(String cn_endname)
    {
        this.cn_endname = cn_endname;
    }

    public String getReal_amount()
    {
        return real_amount;
    }

    public void setReal_amount(String real_amount)
    {
        this.real_amount = real_amount;
    }

    public String getTick_code()
    {
        return tick_code;
    }

    public void setTick_code(String tick_code)
    {
        this.tick_code = tick_code;
    }

    public String getAmount()
    {
        return amount;
    }

    public void setAmount(String amount)
    {
        this.amount = amount;
    }

    public String getTick_total()
    {
        return tick_total;
    }

    public void setTick_total(String tick_total)
    {
        this.tick_total = tick_total;
    }

    public String getTick_real()
    {
        return tick_real;
    }

    public void setTick_real(String tick_real)
    {
        this.tick_real = tick_real;
    }

    public String getTick_price()
    {
        return tick_price;
    }

    public void setTick_price(String tick_price)
    {
        this.tick_price = tick_price;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public String getCreatetime()
    {
        return createtime;
    }

    public void setCreatetime(String createtime)
    {
        this.createtime = createtime;
    }

    public String getUpdatetime()
    {
        return updatetime;
    }

    public void setUpdatetime(String updatetime)
    {
        this.updatetime = updatetime;
    }

    public String getPay_channel()
    {
        return pay_channel;
    }

    public void setPay_channel(String pay_channel)
    {
        this.pay_channel = pay_channel;
    }

    public String getOrder_channel()
    {
        return order_channel;
    }

    public void setOrder_channel(String order_channel)
    {
        this.order_channel = order_channel;
    }

    public String getStart_time()
    {
        return start_time;
    }

    public void setStart_time(String start_time)
    {
        this.start_time = start_time;
    }

    public String getEnd_time()
    {
        return end_time;
    }

    public void setEnd_time(String end_time)
    {
        this.end_time = end_time;
    }

    public String getTn()
    {
        return tn;
    }

    public void setTn(String tn)
    {
        this.tn = tn;
    }

    public String getTrade_no()
    {
        return trade_no;
    }

    public void setTrade_no(String trade_no)
    {
        this.trade_no = trade_no;
    }

    public String getMax_price()
    {
        return max_price;
    }

    public void setMax_price(String max_price)
    {
        this.max_price = max_price;
    }

    public String getMin_price()
    {
        return min_price;
    }

    public void setMin_price(String min_price)
    {
        this.min_price = min_price;
    }

    public String getPay_state() {
        return pay_state;
    }

    public void setPay_state(String pay_state) {
        this.pay_state = pay_state;
    }

    public String getCert_url() {
        return cert_url;
    }

    public void setCert_url(String cert_url) {
        this.cert_url = cert_url;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getResp_result() {
        return resp_result;
    }

    public void setResp_result(String resp_result) {
        this.resp_result = resp_result;
    }

    public String getDiscount_amount() {
        return discount_amount;
    }

    public void setDiscount_amount(String discount_amount) {
        this.discount_amount = discount_amount;
    }

    public String getGw_trans_time() {
        return gw_trans_time;
    }

    public void setGw_trans_time(String gw_trans_time) {
        this.gw_trans_time = gw_trans_time;
    }

    public String getSupplement_flag() {
        return supplement_flag;
    }

    public void setSupplement_flag(String supplement_flag) {
        this.supplement_flag = supplement_flag;
    }

    public String getDelay_flag() {
        return delay_flag;
    }

    public void setDelay_flag(String delay_flag) {
        this.delay_flag = delay_flag;
    }

    public String getLast_pay_result() {
        return last_pay_result;
    }

    public void setLast_pay_result(String last_pay_result) {
        this.last_pay_result = last_pay_result;
    }

    public String getBom_time_out() {
        return bom_time_out;
    }

    public void setBom_time_out(String bom_time_out) {
        this.bom_time_out = bom_time_out;
    }

    public String getBom_time_free() {
        return bom_time_free;
    }

    public void setBom_time_free(String bom_time_free) {
        this.bom_time_free = bom_time_free;
    }

    public String getOrg_trade_no() {
        return org_trade_no;
    }

    public void setOrg_trade_no(String org_trade_no) {
        this.org_trade_no = org_trade_no;
    }

    public String getQrcode_offline_num() {
        return qrcode_offline_num;
    }

    public void setQrcode_offline_num(String qrcode_offline_num) {
        this.qrcode_offline_num = qrcode_offline_num;
    }

    public String getMap_version() {
        return map_version;
    }

    public void setMap_version(String map_version) {
        this.map_version = map_version;
    }

    public String getMap_url() {
        return map_url;
    }

    public void setMap_url(String map_url) {
        this.map_url = map_url;
    }

    public String getSmart_customer_url() {
        return smart_customer_url;
    }

    public void setSmart_customer_url(String smart_customer_url) {
        this.smart_customer_url = smart_customer_url;
    }

    public String getCommon_problem_url() {
        return common_problem_url;
    }

    public void setCommon_problem_url(String common_problem_url) {
        this.common_problem_url = common_problem_url;
    }

    public String getTwo_way_cert_url() {
        return two_way_cert_url;
    }

    public void setTwo_way_cert_url(String two_way_cert_url) {
        this.two_way_cert_url = two_way_cert_url;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getReal_name_switch() {
        return real_name_switch;
    }

    public void setReal_name_switch(String real_name) {
        this.real_name_switch = real_name;
    }

    public String getReal_name_time() {
        return real_name_time;
    }

    public void setReal_name_time(String real_name_time) {
        this.real_name_time = real_name_time;
    }

    public String getNews_param() {
        return news_param;
    }

    public String getStatic_code_update_time() {
        return static_code_update_time;
    }

    public boolean getLost_found() {
        return lost_found;
    }

    public boolean getCustomer_order() {
        return customer_order;
    }

    public String getSyn_code_check_time() {
        return syn_code_check_time;
    }

    public String getSyn_code_check_mac_time() {
        return syn_code_check_mac_time;
    }

    public void setNews_param(String news_param) {
        this.news_param = news_param;
    }

    public void setStatic_code_update_time(String static_code_update_time) {
        this.static_code_update_time = static_code_update_time;
    }

    public void setLost_found(boolean lost_found) {
        this.lost_found = lost_found;
    }

    public void setCustomer_order(boolean customer_order) {
        this.customer_order = customer_order;
    }

    public void setSyn_code_check_time(String syn_code_check_time) {
        this.syn_code_check_time = syn_code_check_time;
    }

    public void setSyn_code_check_mac_time(String syn_code_check_mac_time) {
        this.syn_code_check_mac_time = syn_code_check_mac_time;
    }
}
