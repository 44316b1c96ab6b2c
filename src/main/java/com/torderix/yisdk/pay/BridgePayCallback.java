/*
 * Adapts payment outcomes to a JS bridge callback. Success is reported with BWT_CASHIER_0000 and
 * the result string, and each failure code from PayErrorCode is turned into a BWT_CASHIER error
 * string sent along with the original message.
 */
package com.torderix.yisdk.pay;

import com.torderix.yisdk.jsbridge.core.ApiCallback;

public final class BridgePayCallback implements PayCallback {

    /**
     * May be null; both methods then drop the outcome without throwing.
     */
    final ApiCallback bridgeCallback;

    public BridgePayCallback(ApiCallback callback) {
        this.bridgeCallback = callback;
    }

    @Override
    public final void onSuccess(String result) {
        if (bridgeCallback != null) {
            bridgeCallback.invoke("BWT_CASHIER_0000", result);
        }
    }

    @Override
    public final void onFail(int code, String message) {
        String bwtErrorCode;
        // Codes 2, 3 and 5 all map to BWT_CASHIER_2000. Any code outside 1 to 5, such as 0 or 99,
        // falls through to BWT_CASHIER_2999.
        switch (code) {
            case PayErrorCode.ERROR_CODE_1:
                bwtErrorCode = "BWT_CASHIER_2011";
                break;
            case PayErrorCode.ERROR_CODE_2:
                bwtErrorCode = "BWT_CASHIER_2000";
                break;
            case PayErrorCode.ERROR_CODE_3:
                bwtErrorCode = "BWT_CASHIER_2000";
                break;
            case PayErrorCode.ERROR_CODE_4:
                bwtErrorCode = "BWT_CASHIER_2012";
                break;
            case PayErrorCode.ERROR_CODE_5:
                bwtErrorCode = "BWT_CASHIER_2000";
                break;
            default:
                bwtErrorCode = "BWT_CASHIER_2999";
                break;
        }
        if (bridgeCallback != null) {
            bridgeCallback.invoke(bwtErrorCode, message);
        }
    }
}
