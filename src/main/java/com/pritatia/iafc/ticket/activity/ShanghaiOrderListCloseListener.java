/*
 * Closes the Shanghai order list screen by calling finish on ShanghaiOrderListActivity when the
 * view is clicked.
 */
package com.pritatia.iafc.ticket.activity;

import android.view.View;

/**上海订单关闭*/

final class ShanghaiOrderListCloseListener implements View.OnClickListener {

    final ShanghaiOrderListActivity activity;

    ShanghaiOrderListCloseListener(ShanghaiOrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
