/*
 * Supplies the cached first page of ticket orders. On subscribe, only a request whose current_page
 * is "1" reads the per-user FileCache entry under md5WithUserId("ticket_order_list"). That is the
 * same key TicketOrderSectionMapper writes after handling page 1. The entry is parsed through
 * TicketOrderListTypeToken and emitted. Other pages complete at once with no item.
 */
package com.pritatia.iafc.ticket.model;

import com.pritatia.iafc.commonx.network.BaseResponseList;
import com.pritatia.iafc.commonx.util.AppContext;
import com.pritatia.iafc.commonx.util.FileCache;
import com.pritatia.iafc.commonx.util.GsonUtil;
import com.pritatia.iafc.commonx.util.Md5Util;
import com.pritatia.iafc.commonx.util.NetworkUtil;
import com.pritatia.iafc.ticket.entity.TicketOrderListRequestEntity;
import com.pritatia.iafc.ticket.entity.TicketOrderListResponseEntity;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class TicketOrderListSource implements ObservableOnSubscribe<BaseResponseList<TicketOrderListResponseEntity>> {

    @SuppressWarnings("unused")
    private final TicketOrderModel orderModel;
    private final TicketOrderListRequestEntity requestEntity;

    public TicketOrderListSource(TicketOrderModel orderModel, TicketOrderListRequestEntity requestEntity) {
        this.orderModel = orderModel;
        this.requestEntity = requestEntity;
    }

    @Override
    public final void subscribe(ObservableEmitter<BaseResponseList<TicketOrderListResponseEntity>> e) throws Exception {
        // current_page is compared as a string, so a value such as "01" does not count as the
        // first page.
        if (requestEntity.getCurrent_page().equals("1")) {
            String cache = FileCache.getInstance(AppContext.getContext()).getAsString(Md5Util.md5WithUserId("ticket_order_list"));
            // The literal text "null" is treated the same as a missing entry.
            if (cache != null && !cache.equals("null")) {
                // If fromJsonType throws on a corrupt entry, Observable.create passes the
                // exception downstream as onError.
                BaseResponseList<TicketOrderListResponseEntity> baseResponseEntityLis = (BaseResponseList<TicketOrderListResponseEntity>) GsonUtil.fromJsonType(cache, new TicketOrderListTypeToken(this).getType());
                e.onNext(baseResponseEntityLis);
            }
            // Completes only when a network is available. Offline, the stream stays open and holds
            // only the cached data; without cached data it ends in onError.
            if (NetworkUtil.isNetworkAvailable(AppContext.getContext())) {
                e.onComplete();
            } else if (cache == null || cache.equals("null")) {
                e.onError(new Exception("network unavailable"));
            }
        } else {
            // Later pages never read the cache, so they complete without emitting anything.
            e.onComplete();
        }
    }
}
