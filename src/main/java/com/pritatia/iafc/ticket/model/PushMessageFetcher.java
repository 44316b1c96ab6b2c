/*
 * Loads push messages when subscribed. The request entity is serialised to JSON with GsonUtil,
 * posted to the push API through InfosecHttpUtil, and the reply is parsed via
 * PushMessageFetcherType. The message list is then emitted and the stream completed, for
 * PushMessageObserver to hand to its callback. Return codes 03101 to 03104 additionally send
 * "needLogin" to this fetcher's own callback, and the emission still follows.
 */
package com.pritatia.iafc.ticket.model;

import android.content.Context;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import com.pritatia.iafc.commonx.network.BaseResponseList;
import com.pritatia.iafc.commonx.util.GsonUtil;
import com.pritatia.iafc.commonx.util.InfosecHttpUtil;
import com.pritatia.iafc.ticket.entity.PushMessageRequestEntity;
import com.pritatia.iafc.ticket.entity.PushMessageResponseEntity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class PushMessageFetcher implements ObservableOnSubscribe<List<PushMessageResponseEntity>> {
    final TicketConstants repository;
    final Context context;
    final PushMessageRequestEntity request;
    final ResultCallback callback;

    public PushMessageFetcher(TicketConstants repository, Context context, PushMessageRequestEntity request, ResultCallback callback) {
        this.repository = repository;
        this.context = context;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void subscribe(ObservableEmitter<List<PushMessageResponseEntity>> emitter) throws Exception {
        String url = "/zhdt/PushSystem/PushApi2004";
        String response = InfosecHttpUtil.postJson(context, url, GsonUtil.toJson(request));
        BaseResponseList<PushMessageResponseEntity> list = GsonUtil.fromJsonType(response, new PushMessageFetcherType(this).getType());
        // No other code is checked here; only whether list data is present decides what gets
        // emitted.
        switch (list.getRtCode()) {
            case "03101":
            case "03102":
            case "03103":
            case "03104":
                callback.onFailure("needLogin");
                break;
        }
        // With no list data an empty list is emitted, so the observer's onSuccess path is still reached.
        emitter.onNext(null != list.getRtListData() ? list.getRtListData() : new ArrayList<PushMessageResponseEntity>());
        emitter.onComplete();
    }
}
