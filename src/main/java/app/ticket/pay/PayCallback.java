/*
 * Receives the outcome of a payment strategy: onSuccess carries no data, while onFail carries a
 * message text.
 */
package app.ticket.pay;

/**
 * 支付结果回调
 */
public interface PayCallback {
    void onSuccess(); // 支付成功回调

    void onFail(String msg);
}
