/*
 * Mirrors the Alipay check listener: it keeps the WeChat and Alipay boxes opposite and saves
 * "wx_pay" whenever the WeChat box becomes checked.
 */
package com.pritatia.iafc.common.utils;

import android.widget.CompoundButton;

import com.pritatia.iafc.commonx.util.PrefsUtil;

final class WxpayCheckListener implements CompoundButton.OnCheckedChangeListener {

    final PayWayDialog dialog;

    WxpayCheckListener(PayWayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking WeChat checks Alipay here, and the Alipay listener then saves "alipay".
        dialog.mAlipay.setChecked(!isChecked);
        if (isChecked) PrefsUtil.saveTicketSetting(dialog.mContext, "select_pay_way", "wx_pay");
    }
}
