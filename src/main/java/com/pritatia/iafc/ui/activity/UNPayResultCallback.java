/*
 * Forwards the pay result for tradeNo to submitPay, with selectedOrder and the "APMP" marker.
 * Success and failure make the same call, so submitPay runs the same way whichever way the payment
 * ended.
 */
package com.pritatia.iafc.ui.activity;

/**
 * 支付结果回调函数
 */
final class UNPayResultCallback implements com.pritatia.iafc.ticket.pay.PayCallback {
    final UNPayListActivity activity;
    final String tradeNo;

    UNPayResultCallback(UNPayListActivity activity, String tradeNo) {
        this.activity = activity;
        this.tradeNo = tradeNo;
    }

    @Override
    public final void onSuccess() {
        // 提交
        activity.submitPay(activity.selectedOrder, tradeNo, "APMP");
    }

    @Override
    public final void onFailure() {
        activity.submitPay(activity.selectedOrder, tradeNo, "APMP");
    }
}
