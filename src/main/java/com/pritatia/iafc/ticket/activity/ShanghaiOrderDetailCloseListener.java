/*
 * Closes the Shanghai order detail screen by calling finish on ShanghaiOrderDetailActivity when
 * the view is clicked.
 */
package com.pritatia.iafc.ticket.activity;

import android.view.View;

/**上海订单关闭*/


final class ShanghaiOrderDetailCloseListener implements View.OnClickListener {

    final ShanghaiOrderDetailActivity activity;

    ShanghaiOrderDetailCloseListener(ShanghaiOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
