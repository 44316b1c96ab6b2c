/*
 * Typed observer that hands each List<MessageEntity> straight to the callback's onSuccess. Unlike
 * InformationObserver, the generic parameter fixes the type, so no cast is needed.
 */
package com.pritatia.iafc.ticket.model;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.util.LogUtil2;
import com.pritatia.iafc.ticket.entity.MessageEntity;

import java.util.List;

import io.reactivex.observers.DisposableObserver;

public final class MessageObserver extends DisposableObserver<List<MessageEntity>> {

    @SuppressWarnings("unused")
    private final TicketConstants messageModel;
    private final ResultCallback callback;

    public MessageObserver(TicketConstants messageModel, ResultCallback callback) {
        this.messageModel = messageModel;
        this.callback = callback;
    }

    @Override
    public final void onNext(List<MessageEntity> messageEntities) {
        callback.onSuccess(messageEntities);
    }

    @Override
    public final void onError(Throwable e) {
        // The callback is notified before logging, the reverse order from InformationObserver, and
        // both use the same failure text.
        callback.onFailure("获取失败");
        LogUtil2.error("MessageModel", "获取推送消息失败--->", e);
    }

    @Override
    public final void onComplete() {

    }
}
