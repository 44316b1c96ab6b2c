/*
 * Carries one order from the Shanghai order-list response and lets it cross Android component
 * boundaries as a Parcelable. All thirty-one fields are Strings, including amounts, counts, flags
 * and times, so any arithmetic or date handling needs parsing by the caller. writeToParcel writes
 * the fields in one fixed sequence, and the Parcel constructor, reached through CREATOR, reads
 * them back in exactly that sequence, so the two lists must change together. The getters and
 * setters only read and assign fields and apply no conversion.
 */
package com.pritatia.iafc.ticket.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description : 上海订单列表响应
 */
public class ShanghaiOrderListResponseEntity implements Parcelable {
    /**
     * Field declaration order matches the parcel write order and read order below, which lets the
     * three lists be checked against each other line by line when a field is added.
     */
    public String order_no;//订单号
    public String start_station;//起站代码
    public String end_station;//终点站代码
    public String cn_startname;//起始站中文名称
    public String cn_endname;//终点站中文名称
    /**
     * real_amount, amount, tick_price and discount_amount are money values held as text; a value
     * such as "3.00" must be parsed before any sum or comparison, and this class does no parsing.
     */
    public String real_amount;//票价实际金额
    public String tick_code;//票码
    public String amount;///票价
    /**
     * tick_total and tick_real are two separate counts stored as text; nothing in this class keeps
     * them consistent with each other.
     */
    public String tick_total;//票数
    public String tick_real;//实际张数
    public String tick_price;//单价
    public String status;//状态
    /**
     * createtime and create_time are two distinct fields with their own getters, setters and
     * parcel slots; setting one leaves the other unchanged.
     */
    public String createtime;//订单创建时间
    public String updatetime;//订单更新时间
    public String pay_channel;//支付方式
    public String order_channel;//订单来源方式
    public String start_time;//行程日期
    public String end_time;//行程有效期
    public String resp_result;//响应结果
    public String discount_amount;//优惠金额
    public String gw_trans_time;//订单生成时间
    /**
     * supplement_flag and delay_flag are Strings, so callers test them by comparing text rather
     * than as booleans.
     */
    public String supplement_flag;//是否为补登订单
    public String delay_flag;//是否为延迟购票
    public String last_pay_result;    //最近一次支付结果
    public String start_station_name;//起站名称
    public String end_station_name;//终点站名称
    public String create_time;
    public String pay_time;//支付时间
    public String start_station_time;//起站入站时间：行程生效时间
    public String end_station_time;//终点站出站时间：行程失效时间
    public String trade_no;

    /**
     * Leaves every field null; the parcel path uses the Parcel constructor below instead.
     */
    public ShanghaiOrderListResponseEntity() {
        super();
    }

    public String getAmount() {
        return amount;
    }

    public String getCn_endname() {
        return cn_endname;
    }

    public String getCn_startname() {
        return cn_startname;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getDelay_flag() {
        return delay_flag;
    }

    public String getDiscount_amount() {
        return discount_amount;
    }

    public String getEnd_station() {
        return end_station;
    }

    public String getEnd_station_name() {
        return end_station_name;
    }

    public String getEnd_station_time() {
        return end_station_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getGw_trans_time() {
        return gw_trans_time;
    }

    public String getLast_pay_result() {
        return last_pay_result;
    }

    public String getOrder_channel() {
        return order_channel;
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getPay_channel() {
        return pay_channel;
    }

    public String getPay_time() {
        return pay_time;
    }

    public String getReal_amount() {
        return real_amount;
    }

    public String getResp_result() {
        return resp_result;
    }

    public String getStart_station() {
        return start_station;
    }

    public String getStart_station_name() {
        return start_station_name;
    }

    public String getStart_station_time() {
        return start_station_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getStatus() {
        return status;
    }

    public String getSupplement_flag() {
        return supplement_flag;
    }

    public String getTick_code() {
        return tick_code;
    }

    public String getTick_price() {
        return tick_price;
    }

    public String getTick_real() {
        return tick_real;
    }

    public String getTick_total() {
        return tick_total;
    }

    public String getTrade_no() {
        return trade_no;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCn_endname(String cn_endname) {
        this.cn_endname = cn_endname;
    }

    public void setCn_startname(String cn_startname) {
        this.cn_startname = cn_startname;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setDelay_flag(String delay_flag) {
        this.delay_flag = delay_flag;
    }

    public void setDiscount_amount(String discount_amount) {
        this.discount_amount = discount_amount;
    }

    public void setEnd_station(String end_station) {
        this.end_station = end_station;
    }

    public void setEnd_station_name(String end_station_name) {
        this.end_station_name = end_station_name;
    }

    public void setEnd_station_time(String end_station_time) {
        this.end_station_time = end_station_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setGw_trans_time(String gw_trans_time) {
        this.gw_trans_time = gw_trans_time;
    }

    public void setLast_pay_result(String last_pay_result) {
        this.last_pay_result = last_pay_result;
    }

    public void setOrder_channel(String order_channel) {
        this.order_channel = order_channel;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setPay_channel(String pay_channel) {
        this.pay_channel = pay_channel;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public void setReal_amount(String real_amount) {
        this.real_amount = real_amount;
    }

    public void setResp_result(String resp_result) {
        this.resp_result = resp_result;
    }

    public void setStart_station(String start_station) {
        this.start_station = start_station;
    }

    public void setStart_station_name(String start_station_name) {
        this.start_station_name = start_station_name;
    }

    public void setStart_station_time(String start_station_time) {
        this.start_station_time = start_station_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSupplement_flag(String supplement_flag) {
        this.supplement_flag = supplement_flag;
    }

    public void setTick_code(String tick_code) {
        this.tick_code = tick_code;
    }

    public void setTick_price(String tick_price) {
        this.tick_price = tick_price;
    }

    public void setTick_real(String tick_real) {
        this.tick_real = tick_real;
    }

    public void setTick_total(String tick_total) {
        this.tick_total = tick_total;
    }

    public void setTrade_no(String trade_no) {
        this.trade_no = trade_no;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    /**
     * Android finds this public static final field by the name CREATOR to rebuild instances from a
     * Parcel; createFromParcel delegates to the Parcel constructor, so renaming or removing the
     * field breaks unparceling.
     */
    public static final Creator<ShanghaiOrderListResponseEntity> CREATOR = new Creator<ShanghaiOrderListResponseEntity>() {
        @Override
        public ShanghaiOrderListResponseEntity createFromParcel(Parcel in) {
            return new ShanghaiOrderListResponseEntity(in);
        }

        @Override
        public ShanghaiOrderListResponseEntity[] newArray(int i) {
            return new ShanghaiOrderListResponseEntity[i];
        }
    };

    /**
     * Returns 0 because no field is a file descriptor, so no special contents are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields one string at a time in a fixed order; the flags argument is ignored.
     * Parcel strings carry no field names, so each value is recovered only by position: swapping
     * two writeString lines without swapping the matching reads would, for example, put the start
     * station code into end_station. A null field is written as null and reads back as null.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(order_no);
        parcel.writeString(start_station);
        parcel.writeString(end_station);
        parcel.writeString(cn_startname);
        parcel.writeString(cn_endname);
        parcel.writeString(real_amount);
        parcel.writeString(tick_code);
        parcel.writeString(amount);
        parcel.writeString(tick_total);
        parcel.writeString(tick_real);
        parcel.writeString(tick_price);
        parcel.writeString(status);
        parcel.writeString(createtime);
        parcel.writeString(updatetime);
        parcel.writeString(pay_channel);
        parcel.writeString(order_channel);
        parcel.writeString(start_time);
        parcel.writeString(end_time);
        parcel.writeString(resp_result);
        parcel.writeString(discount_amount);
        parcel.writeString(gw_trans_time);
        parcel.writeString(supplement_flag);
        parcel.writeString(delay_flag);
        parcel.writeString(last_pay_result);
        parcel.writeString(start_station_name);
        parcel.writeString(end_station_name);
        // create_time, pay_time, the two station times and trade_no fill the last five slots; a
        // new field must be written and read at the same position in both methods, most simply by
        // appending it at the end of each.
        parcel.writeString(create_time);
        parcel.writeString(pay_time);
        parcel.writeString(start_station_time);
        parcel.writeString(end_station_time);
        parcel.writeString(trade_no);
    }

    /**
     * Reads the thirty-one strings in the same order writeToParcel wrote them, so it expects a
     * Parcel positioned at data written by that method; a Parcel holding fewer strings or a
     * different order shifts every later field into the wrong slot.
     */
    public ShanghaiOrderListResponseEntity(Parcel in) {
        order_no = in.readString();
        start_station = in.readString();
        end_station = in.readString();
        cn_startname = in.readString();
        cn_endname = in.readString();
        real_amount = in.readString();
        tick_code = in.readString();
        amount = in.readString();
        tick_total = in.readString();
        tick_real = in.readString();
        tick_price = in.readString();
        status = in.readString();
        createtime = in.readString();
        updatetime = in.readString();
        pay_channel = in.readString();
        order_channel = in.readString();
        start_time = in.readString();
        end_time = in.readString();
        resp_result = in.readString();
        discount_amount = in.readString();
        gw_trans_time = in.readString();
        supplement_flag = in.readString();
        delay_flag = in.readString();
        last_pay_result = in.readString();
        start_station_name = in.readString();
        end_station_name = in.readString();
        create_time = in.readString();
        pay_time = in.readString();
        start_station_time = in.readString();
        end_station_time = in.readString();
        trade_no = in.readString();
    }
}
