/*
 * Emits the current user's cached trip bills. It reads FileCache under
 * md5WithUserId("trip_bill_cache") with the given Context and parses the entry through
 * TripBillCacheTypeToken. A missing entry, or the literal text "null", emits nothing. A parsed
 * entry emits its rtListData, or an empty list when the response or its list is null.
 */
package com.pritatia.iafc.ticket.model;

import android.content.Context;

import com.pritatia.iafc.commonx.network.BaseResponseList;
import com.pritatia.iafc.commonx.util.AppContext;
import com.pritatia.iafc.commonx.util.FileCache;
import com.pritatia.iafc.commonx.util.GsonUtil;
import com.pritatia.iafc.commonx.util.Md5Util;
import com.pritatia.iafc.commonx.util.NetworkUtil;
import com.pritatia.iafc.ticket.entity.TripBillResponseEntity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class TripBillCacheSource implements ObservableOnSubscribe<List<TripBillResponseEntity>> {

    @SuppressWarnings("unused")
    private final TripBillModel tripBillModel;
    private final Context context;

    public TripBillCacheSource(TripBillModel tripBillModel, Context context) {
        this.tripBillModel = tripBillModel;
        this.context = context;
    }

    @Override
    public final void subscribe(ObservableEmitter<List<TripBillResponseEntity>> e) throws Exception {
        String cache = FileCache.getInstance(context).getAsString(Md5Util.md5WithUserId("trip_bill_cache"));
        if (cache == null || cache.equals("null")) {
        } else {
            BaseResponseList<TripBillResponseEntity> cacheResponseEntity = (BaseResponseList<TripBillResponseEntity>) GsonUtil.fromJsonType(cache, new TripBillCacheTypeToken(this).getType());
            if (null != cacheResponseEntity && cacheResponseEntity.getRtListData() != null) {
                e.onNext(cacheResponseEntity.getRtListData());
            } else {
                e.onNext(new ArrayList<TripBillResponseEntity>());
            }
        }
        // Network availability is checked with AppContext, not with the injected context. When
        // offline, the stream neither completes nor errors, even with no cache, so a subscriber
        // waiting for completion keeps waiting. TicketOrderListSource instead raises an error when
        // it is offline and has no cache.
        if (NetworkUtil.isNetworkAvailable(AppContext.getContext())) {
            e.onComplete();
        }
    }
}
