package com.pritatia.iafc.ui.activity;

import android.content.Intent;
import android.view.View;

final class HomeTradeDetailClickListener implements View.OnClickListener {
    final HomeActivity activity;

    HomeTradeDetailClickListener(final HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Plain start. Unlike settings, no result is expected back.
        this.activity.startActivity(new Intent(
                this.activity,
                TradeDetailActivity.class));
    }
}
