package com.pritatia.iafc.invoice;

import android.widget.CompoundButton;

import app.infosec.util.DateUtil;

/**
 * Checking this box selects every row whose start time is not on a weekend and unchecks the
 * select-all box.
 * Unchecking it clears all rows.
 */
final class AllCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final InvoiceActivity activity;

    AllCheckChangeListener(InvoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) activity.mAll.setChecked(false);

        // Rows are cleared first, so weekend rows end up unchecked either way.
        for (int i = 0; i < activity.invoiceAdapter.getData().size(); i++) {
            activity.invoiceAdapter.getData().get(i).setChecked(false);
        }
        activity.invoiceAdapter.notifyDataSetChanged();

        for (int i = 0; i < activity.invoiceAdapter.getData().size(); i++) {
            if (!DateUtil.isWeekend(activity.invoiceAdapter.getData().get(i).getStart_time()))
                activity.invoiceAdapter.getData().get(i).setChecked(isChecked);
        }
        activity.invoiceAdapter.notifyDataSetChanged();
        // Totals and the invoice button follow the new checked flags.
        activity.updateTotals();
    }
}
