/*
 * Mirrors the nesting of the result JSON: the outer object holds alipay_trade_app_pay_response,
 * and that object's out_trade_no is exposed through getters.
 */
package com.pritatia.iafc.ticket.pay.alipay;

/**
 * The result JSON of a paid Alipay order; only the order number is read from it.
 */
public class AlipayResultPojo {
    public TradeAppPayResponse alipay_trade_app_pay_response;

    public TradeAppPayResponse getAlipay_trade_app_pay_response() {
        return alipay_trade_app_pay_response;
    }

    /**
     * Static nested class, so it can be created without an outer instance.
     */
    public static class TradeAppPayResponse {
        public String out_trade_no;

        public String getOut_trade_no() {
            return out_trade_no;
        }
    }
}
