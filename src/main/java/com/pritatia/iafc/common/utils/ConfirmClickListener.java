/*
 * Passes the saved pay way to the dialog's callback when confirm is tapped, with "alipay" as the
 * fallback. It does nothing when no callback is set, and it leaves the dialog open.
 */
package com.pritatia.iafc.common.utils;

import android.view.View;

import com.pritatia.iafc.commonx.util.PrefsUtil;

final class ConfirmClickListener implements View.OnClickListener {

    final PayWayDialog dialog;

    ConfirmClickListener(PayWayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (dialog.callback != null) {
            String way = PrefsUtil.getTicketSetting(dialog.mContext, "select_pay_way", "alipay");
            dialog.callback.click(way);
        }
    }
}
