/*
 * Relays the result of the activity query to the view of a TicketInfoPresenter: a successful
 * response is unwrapped to its payload and shown, and a failure message is shown as it is.
 */
package com.pritatia.iafc.ticket.presenter;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.network.BaseResponse;
import com.pritatia.iafc.ticket.entity.ActivityResponseEntity;

//支付模块
//活动查询
public final class ActivityCallback implements ResultCallback {
    /**
     * Package-private. The callback keeps the presenter rather than its view, so each delivery
     * reads whatever view the presenter holds at that moment.
     */
    final TicketInfoPresenter presenter;

    public ActivityCallback(TicketInfoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object object) {
        BaseResponse<ActivityResponseEntity> response = (BaseResponse<ActivityResponseEntity>) object;
        // view is null after onDestroy(), so a late result or failure is discarded.
        if (presenter.view != null){
            presenter.view.showActivities(response.getRtData());
        }
    }

    @Override
    public void onFailure(String message) {
        if (presenter.view != null){
            presenter.view.showFailMsg(message);
        }
    }
}
