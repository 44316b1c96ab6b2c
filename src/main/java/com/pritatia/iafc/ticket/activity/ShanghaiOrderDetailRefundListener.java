package com.pritatia.iafc.ticket.activity;

import android.view.View;

import com.pritatia.iafc.commonx.util.PrefsUtil;
import com.pritatia.iafc.ticket.entity.RefundAlipayRequestEntity;
import com.pritatia.iafc.ticket.presenter.TicketCodePresenter;

final class ShanghaiOrderDetailRefundListener implements View.OnClickListener {

    final ShanghaiOrderDetailActivity activity;

    ShanghaiOrderDetailRefundListener(ShanghaiOrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The cast assumes the activity's mPresenter is a TicketCodePresenter. The click ends by
        // asking it to load the order status.
        TicketCodePresenter mPresenter = (TicketCodePresenter) activity.mPresenter;
        RefundAlipayRequestEntity refundAlipayRequestEntity = new RefundAlipayRequestEntity(
                PrefsUtil.getUserId(activity.getApplicationContext()), activity.orderNo);
        mPresenter.loadOrderStatus(refundAlipayRequestEntity);
    }
}
