package com.pritatia.iafc.ticket.activity;

import android.view.View;
import android.widget.TextView;

final class ShanghaiOrderListTextClickListener implements View.OnClickListener {

    final ShanghaiOrderListActivity activity;
    final TextView textView;

    ShanghaiOrderListTextClickListener(ShanghaiOrderListActivity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public final void onClick(View v) {
        // The TextView fixed at construction is forwarded to showCategoryPopup, not the clicked
        // view v.
        activity.showCategoryPopup(textView);
    }
}
