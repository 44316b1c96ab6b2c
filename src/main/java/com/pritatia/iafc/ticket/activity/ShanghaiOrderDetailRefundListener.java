/*
 * Requests a refund for the order shown in ShanghaiOrderDetailActivity when clicked. It builds a
 * RefundAlipayRequestEntity from the user id in preferences and the activity's orderNo, then hands
 * it to the activity's TicketCodeOrderPresenter.
 */
package com.pritatia.iafc.ticket.activity;

import android.view.View;

import com.pritatia.iafc.commonx.util.PrefsUtil;
import com.pritatia.iafc.ticket.entity.RefundAlipayRequestEntity;

import app.ticket.presenter.TicketCodeOrderPresenter;

final class ShanghaiOrderDetailRefundListener implements View.OnClickListener {

    final ShanghaiOrderDetailActivity activity;

    ShanghaiOrderDetailRefundListener(ShanghaiOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The activity's presenter sends the refund request.
        TicketCodeOrderPresenter mPresenter = activity.mPresenter;
        // orderNo is read at click time, so the activity must have set it before the click.
        RefundAlipayRequestEntity refundAlipayRequestEntity = new RefundAlipayRequestEntity(
                PrefsUtil.getUserId(activity.getApplicationContext()), activity.orderNo);
        mPresenter.refund(refundAlipayRequestEntity);
    }
}
