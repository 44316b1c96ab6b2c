/*
 * Two-outcome callback that order payments report to: success or failure.
 */
package com.pritatia.iafc.ticket.pay;

/**
 * 支付回调
 */
public interface PayCallback {

    void onSuccess();

    void onFailure();
}
