/*
 * WeChat payment strategy built from a tn string and a PayContract.View. pay() sets orderInfo to a
 * fixed string of key=value pairs and makes no further call.
 */
package com.pritatia.iafc.ticket.pay.model;

import android.app.Activity;

import com.pritatia.iafc.ticket.contract.PayContract;
import com.pritatia.iafc.ticket.pay.PayStrategy;

public final class WechatPayStrategy extends PayStrategy {

    /**
     * The PayContract.View callback selects the tnRequest constructor, so payCallback stays null.
     */
    public WechatPayStrategy(Activity activity, String tn, PayContract.View callback) {
        super(activity, tn, callback);
    }

    @Override
    public final void pay() {
        // The constructor's tn is stored in tnRequest and is not read here.
        orderInfo="appid=YOUR_WECHAT_APP_ID&mch_id=YOUR_MCH_ID&nonce_str=RV5T5DVf7E5yIIbD&package=Sign=WXPay&prepayid=YOUR_PREPAY_ID&sign=YOUR_SIGN&timestamp=1544774119";

    }

}
