/*
 * Handles the invoice button: it disables the button and, once totals exist, shows a confirm
 * dialog worded for one or several checked orders, whose Cancel and OK buttons go to
 * CancelInvoiceListener and ApplyInvoiceListener.
 */
package com.pritatia.iafc.invoice;

import android.util.Log;
import android.view.View;

import com.pritatia.iafc.common.utils.AlertDialogBuilder;

final class InvoiceClickListener implements View.OnClickListener {
    final InvoiceActivity activity;

    InvoiceClickListener(InvoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Disabled first to block repeated taps; CancelInvoiceListener or
        // InvoiceActivity.onApplyInvoiceResponse enables it again.
        activity.invoiceButton.setEnabled(false);
        Log.i("dev", "goInvoice: " + activity.mCount);
        if (activity.totalAmount != null) {
            AlertDialogBuilder dialog = new AlertDialogBuilder(activity).builder();
            dialog.setTitle("温馨提示");
            if (activity.mCount>1)dialog.setMessage("您已勾选多笔订单合并开票，是否提交?");
            else dialog.setMessage("您已勾选一笔订单进行开票，是否提交?");
            dialog.setNegativeButton("取消", new CancelInvoiceListener(activity)).setPositiveButton("确定", new ApplyInvoiceListener(activity)).show();
        }
    }
}
