/*
 * Forwards a MessageEntity list, the type InformationMessageMapper produces, to the callback's
 * onSuccess. On a stream error it logs under the lmn-info tag and reports a fixed failure text.
 */
package com.pritatia.iafc.ticket.model;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.util.LogUtil2;
import com.pritatia.iafc.ticket.entity.MessageEntity;

import java.util.List;

import io.reactivex.observers.DisposableObserver;

public final class InformationObserver extends DisposableObserver<Object> {

    @SuppressWarnings("unused")
    private final TicketConstants messageModel;
    private final ResultCallback callback;

    public InformationObserver(TicketConstants informationModel, ResultCallback callback) {
        this.messageModel = informationModel;
        this.callback = callback;
    }

    @Override
    public final void onNext(Object o) {
        // The cast is unchecked, and the list is passed on as it is, even when it is empty.
        List<MessageEntity> messageEntities = (List<MessageEntity>) o;
        callback.onSuccess(messageEntities);
    }

    @Override
    public final void onError(Throwable e) {
        LogUtil2.error("lmn-info", "信息发布平台数据异常--->", e);
        callback.onFailure("获取失败");
    }

    @Override
    public final void onComplete() {

    }
}
