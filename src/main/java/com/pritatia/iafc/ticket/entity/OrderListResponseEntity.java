/*
 * Holds twenty-four String values for one order list entry and makes them Parcelable, so an entry
 * can be flattened into a Parcel and rebuilt from it when passed between Android components.
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor reads them back in
 * that same order. CREATOR is the hook Android calls to run that constructor. Values are kept
 * exactly as received text, and nothing is parsed.
 */
package com.pritatia.iafc.ticket.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderListResponseEntity implements Parcelable {
    /**
     * Fields are declared in the same order that writeToParcel and the Parcel constructor use,
     * which makes the three lists easy to compare when one changes.
     */
    public String order_no;
    public String start_station;
    public String end_station;
    public String cn_startname;
    public String cn_endname;
    /**
     * real_amount, amount and discount_amount are separate texts, and the class never derives one
     * from the others.
     */
    public String real_amount;
    /**
     * tick_code travels through the Parcel like every other field, in seventh position.
     */
    public String tick_code;
    public String amount;
    /**
     * tick_total, tick_real and tick_price are held as text with no numeric checks among them.
     */
    public String tick_total;
    public String tick_real;
    public String tick_price;
    public String status;
    /**
     * createtime, updatetime, start_time, end_time and gw_trans_time are unparsed strings, so any
     * ordering or formatting needs parsing by the caller.
     */
    public String createtime;
    public String updatetime;
    public String pay_channel;
    /**
     * order_channel and pay_channel are distinct fields, with pay_channel written fifteenth and
     * order_channel sixteenth.
     */
    public String order_channel;
    public String start_time;
    public String end_time;
    /**
     * resp_result is carried as given, and this class attaches no meaning to it.
     */
    public String resp_result;
    public String discount_amount;
    public String gw_trans_time;
    /**
     * supplement_flag and delay_flag are plain strings rather than booleans, and their accepted
     * values are not fixed by this class.
     */
    public String supplement_flag;
    public String delay_flag;
    /**
     * last_pay_result is the final field written and read, so a new field added after it must also
     * go at the end of both the write and read lists.
     */
    public String last_pay_result;

    public String getAmount() {
        return amount;
    }

    public String getCn_endname() {
        return cn_endname;
    }

    public String getCn_startname() {
        return cn_startname;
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

    public String getReal_amount() {
        return real_amount;
    }

    public String getResp_result() {
        return resp_result;
    }

    public String getStart_station() {
        return start_station;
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

    public void setReal_amount(String real_amount) {
        this.real_amount = real_amount;
    }

    public void setResp_result(String resp_result) {
        this.resp_result = resp_result;
    }

    public void setStart_station(String start_station) {
        this.start_station = start_station;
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

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    /**
     * Leaves every field null, while the Parcel constructor below is the other way to build an
     * instance.
     */
    public OrderListResponseEntity(){

    }

    /**
     * 重写describeContents方法
     */
    @Override
    public int describeContents() {
        // Zero means the flattened form holds no file descriptors, which matches writeToParcel
        // writing only strings.
        return 0;
    }

    /**
     * 重写writeToParcel方法
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is a contract, because a Parcel stores values by position, not by name,
        // and the constructor reads the same twenty-four strings in the same sequence. If a write
        // is added after tick_price without a matching read at the same place, status receives the
        // new value and each later field gets its neighbour's value.
        dest.writeString(this.order_no);
        dest.writeString(this.start_station);
        dest.writeString(this.end_station);
        dest.writeString(this.cn_startname);
        dest.writeString(this.cn_endname);
        dest.writeString(this.real_amount);
        dest.writeString(this.tick_code);
        dest.writeString(this.amount);
        dest.writeString(this.tick_total);
        dest.writeString(this.tick_real);
        dest.writeString(this.tick_price);
        dest.writeString(this.status);
        dest.writeString(this.createtime);
        dest.writeString(this.updatetime);
        dest.writeString(this.pay_channel);
        dest.writeString(this.order_channel);
        dest.writeString(this.start_time);
        dest.writeString(this.end_time);
        dest.writeString(this.resp_result);
        dest.writeString(this.discount_amount);
        dest.writeString(this.gw_trans_time);
        dest.writeString(this.supplement_flag);
        dest.writeString(this.delay_flag);
        dest.writeString(this.last_pay_result);
    }

    /**
     * 实现Parcelable.Creator<T>接口
     */
    public static final Parcelable.Creator<OrderListResponseEntity> CREATOR = new Parcelable.Creator<OrderListResponseEntity>() {
        // Android calls this when unparcelling, handing over a Parcel positioned at the first
        // string written by writeToParcel.
        @Override
        public OrderListResponseEntity createFromParcel(Parcel in) {
            return new OrderListResponseEntity(in);
        }

        @Override
        public OrderListResponseEntity[] newArray(int size) {
            // Returns an array of nulls of the requested size, which Android fills when reading
            // typed arrays of this class.
            return new OrderListResponseEntity[size];
        }
    };

    /**
     * Reads the twenty-four strings back in exactly the order writeToParcel wrote them. A null
     * field written with writeString comes back as null, so unset fields survive the round trip.
     */
    public OrderListResponseEntity(Parcel in){
        this.order_no = in.readString();
        this.start_station = in.readString();
        this.end_station = in.readString();
        this.cn_startname = in.readString();
        this.cn_endname = in.readString();
        this.real_amount = in.readString();
        this.tick_code = in.readString();
        this.amount = in.readString();
        this.tick_total = in.readString();
        this.tick_real = in.readString();
        this.tick_price = in.readString();
        this.status = in.readString();
        this.createtime = in.readString();
        this.updatetime = in.readString();
        this.pay_channel = in.readString();
        this.order_channel = in.readString();
        this.start_time = in.readString();
        this.end_time = in.readString();
        this.resp_result = in.readString();
        this.discount_amount = in.readString();
        this.gw_trans_time = in.readString();
        this.supplement_flag = in.readString();
        this.delay_flag = in.readString();
        this.last_pay_result = in.readString();
    }
}
