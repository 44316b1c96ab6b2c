/*
 * Base for payment strategies. It holds the activity plus one of two pairs: an order string with a
 * PayCallback, or a tn request with a PayContract.View. Subclasses implement pay() to start a
 * payment using whichever pair their constructor filled.
 */
package com.pritatia.iafc.ticket.pay;

import android.app.Activity;

import com.pritatia.iafc.ticket.contract.PayContract;

public abstract class PayStrategy {
    public String orderInfo;

    public Activity mActivity;

    public PayCallback payCallback;

    /**
     * Chosen when the third argument is a PayCallback, in which case tnRequest and tnCallback stay
     * null.
     */
    public PayStrategy(Activity activity, String orderInfo, PayCallback payCallback) {
        mActivity = activity;
        this.orderInfo = orderInfo;
        this.payCallback = payCallback;
    }

    public PayContract.View tnCallback;
    protected String tnRequest;

    /**
     * Chosen when the third argument is a PayContract.View. orderInfo and payCallback stay null.
     */
    public PayStrategy(Activity activity, String tnRequest, PayContract.View tnCallback) {
        mActivity = activity;
        this.tnRequest = tnRequest;
        this.tnCallback = tnCallback;
    }

    public abstract void pay();

}
