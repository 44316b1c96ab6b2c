/*
 * Passes the push-message list emitted by PushMessageFetcher or PushMessageLoader to a
 * ResultCallback. Any stream error, such as a failed request or an unparsable reply, is reported
 * with a fixed message text and logged.
 */
package com.pritatia.iafc.ticket.model;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.util.LogUtil2;
import com.pritatia.iafc.ticket.entity.PushMessageResponseEntity;

import java.util.List;

public final class PushMessageObserver extends io.reactivex.observers.DisposableObserver<List<PushMessageResponseEntity>> {
    final TicketConstants repository;
    final ResultCallback callback;


    public PushMessageObserver(TicketConstants repository, ResultCallback callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public final void onNext(List<PushMessageResponseEntity> list) {
        callback.onSuccess(list);
    }

    @Override
    public final void onError(Throwable e) {
        callback.onFailure("暂无消息");
        LogUtil2.error("MessageModel", "获取推送消息失败--->", e);
    }

    @Override
    public final void onComplete() {

    }
}
