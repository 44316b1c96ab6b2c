/*
 * Holds the parameters of a WeChat Pay tn request as String fields, filled either by setters or by
 * the five-argument constructor.
 */
package com.pritatia.iafc.ticket.entity;

/**
 * @Description : 微信支付tn请求
 */
public class WxPayTnRequestEntity {
    public String user_id;//手机号
    public String order_no;   //     订单号
    /**
     * Defaults to an empty string only under the no-argument constructor; the five-argument
     * constructor overwrites it with its argument, so passing null there leaves it null.
     */
    public String sale_activity_no="";//     优惠码
    /**
     * Both amounts are text, so a discount of "2.00" and a real amount of "3.00" stay exactly as
     * given; this class neither derives one from the other nor checks them.
     */
    public String discount_amount;    //     优惠金额
    public String real_amount;        //    实际支付金额

    public WxPayTnRequestEntity() {
    }

    public String getDiscount_amount() {
        return discount_amount;
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getReal_amount() {
        return real_amount;
    }

    public String getSale_activity_no() {
        return sale_activity_no;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setDiscount_amount(String discount_amount) {
        this.discount_amount = discount_amount;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setReal_amount(String real_amount) {
        this.real_amount = real_amount;
    }

    public void setSale_activity_no(String sale_activity_no) {
        this.sale_activity_no = sale_activity_no;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public WxPayTnRequestEntity(String user_id, String order_no, String sale_activity_no, String discount_amount, String real_amount) {
        this.user_id = user_id;
        this.order_no = order_no;
        this.sale_activity_no = sale_activity_no;
        this.discount_amount = discount_amount;
        this.real_amount = real_amount;
    }
}
