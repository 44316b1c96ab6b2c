/*
 * Receives an activity-info response from an RxJava stream and reports it to a ResultCallback.
 * rtCode "00001" sends the whole BaseResponse to onSuccess, and a stream error sends a fixed
 * failure text to onFailure and logs the throwable under the TicketModel tag.
 */
package com.pritatia.iafc.ticket.model;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.network.BaseResponse;
import com.pritatia.iafc.commonx.util.LogUtil2;

import io.reactivex.observers.DisposableObserver;

public final class ActivityInfoObserver extends DisposableObserver<Object> {

    private final ResultCallback callback;
    private final LazySingleton ticketModel;

    public ActivityInfoObserver(LazySingleton ticketModel, ResultCallback callback) {
        this.ticketModel = ticketModel;
        this.callback = callback;
    }

    @Override
    public final void onNext(Object o) {

        BaseResponse activityResponseEntityBaseResponse = (BaseResponse) o;

        // Any other rtCode, including an empty one, calls neither callback method, so the caller
        // receives no result for that response.
        if (activityResponseEntityBaseResponse.getRtCode().equals("00001")) {
            callback.onSuccess(activityResponseEntityBaseResponse);
        }
    }

    @Override
    public final void onError(Throwable e) {
        callback.onFailure("获取活动信息失败！");
        LogUtil2.error("TicketModel", "获取活动信息失败--->", e);
    }

    @Override
    public final void onComplete() {

    }
}
