/*
 * Handles a tap on the Alipay row by clearing the WeChat box, which fires its listener to check
 * Alipay, and also saves "alipay" directly.
 */
package com.pritatia.iafc.common.utils;

import android.view.View;

import com.pritatia.iafc.commonx.util.PrefsUtil;

//对话框点击事件
final class AlipayLayoutClickListener implements View.OnClickListener {

    final PayWayDialog dialog;

    AlipayLayoutClickListener(PayWayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.mWxpay.setChecked(false);
        PrefsUtil.saveTicketSetting(dialog.mContext, "select_pay_way", "alipay");
    }
}
