/*
 * A click listener tied to a ShanghaiOrderDetailActivity whose onClick does nothing, so clicks on
 * its view have no effect.
 */
package com.pritatia.iafc.ticket.activity;

import android.view.View;

final class ShanghaiOrderDetailNoOpListener implements View.OnClickListener {

    final ShanghaiOrderDetailActivity activity;

    ShanghaiOrderDetailNoOpListener(ShanghaiOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {

    }
}
