/*
 * Handles a tap on the WeChat row by clearing the Alipay box, which fires its listener to check
 * WeChat, and also saves "wx_pay" directly.
 */
package com.pritatia.iafc.common.utils;

import android.view.View;

import com.pritatia.iafc.commonx.util.PrefsUtil;

final class WxpayLayoutClickListener implements View.OnClickListener {

    final PayWayDialog dialog;

    WxpayLayoutClickListener(PayWayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.mAlipay.setChecked(false);
        PrefsUtil.saveTicketSetting(dialog.mContext, "select_pay_way", "wx_pay");
    }
}
