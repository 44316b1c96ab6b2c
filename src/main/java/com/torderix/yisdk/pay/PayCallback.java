/*
 * Receives a payment's outcome: a result string on success, or an integer code and a message on
 * failure.
 */
package com.torderix.yisdk.pay;

public interface PayCallback {

    void onSuccess(String result);

    void onFail(int code, String message);
}
