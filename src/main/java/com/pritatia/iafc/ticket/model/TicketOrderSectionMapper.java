/*
 * Turns a ticket-order list response into a flat list of date headers and order entries, and
 * refreshes the first-page cache. apply casts its input and passes it to toSections. toSections
 * first writes page 1 to FileCache under the key that TicketOrderListSource reads, then builds
 * entries according to rtCode. The cache write happens before rtCode is checked, so a page-1
 * response with a non-null list is cached even when its code leads to an exception.
 */
package com.pritatia.iafc.ticket.model;

import com.pritatia.iafc.commonx.network.BaseResponseList;
import com.pritatia.iafc.commonx.util.AppContext;
import com.pritatia.iafc.commonx.util.FileCache;
import com.pritatia.iafc.commonx.util.GsonUtil;
import com.pritatia.iafc.commonx.util.Md5Util;
import com.pritatia.iafc.ticket.entity.TicketOrderListRequestEntity;
import com.pritatia.iafc.ticket.entity.TicketOrderListResponseEntity;
import com.pritatia.iafc.ticket.entity.TicketOrderListSectionResponseEntity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;

public final class TicketOrderSectionMapper implements Function<Object, List<TicketOrderListSectionResponseEntity>> {

    @SuppressWarnings("unused")
    private final TicketOrderModel orderModel;
    private final TicketOrderListRequestEntity requestEntity;

    public TicketOrderSectionMapper(TicketOrderModel orderModel, TicketOrderListRequestEntity requestEntity) {
        this.orderModel = orderModel;
        this.requestEntity = requestEntity;
    }

    @Override
    public final List<TicketOrderListSectionResponseEntity> apply(Object o) throws Exception {

        BaseResponseList<TicketOrderListResponseEntity> baseResponse = (BaseResponseList<TicketOrderListResponseEntity>) o;
        return toSections(baseResponse);
    }

    // Groups orders by creation date, each date header followed by its orders
    private List<TicketOrderListSectionResponseEntity> toSections(BaseResponseList<TicketOrderListResponseEntity> baseResponse) throws Exception {
        List<TicketOrderListSectionResponseEntity> sectionEntityList = null;
        // Only page "1" is written, so a later page never overwrites the stored first page.
        if (requestEntity.getCurrent_page().equals("1") && baseResponse != null && baseResponse.getRtListData() != null) {
            FileCache.getInstance(AppContext.getContext()).put(Md5Util.md5WithUserId("ticket_order_list"), GsonUtil.toJson(baseResponse));
        }
        switch (baseResponse.getRtCode()) {
            case "00001":
                sectionEntityList = new ArrayList<>();
                TicketOrderListSectionResponseEntity sectionEntity = null;
                List<String> dateList = new ArrayList<>();
                List<TicketOrderListResponseEntity> listData = baseResponse.getRtListData();
                // A "00001" response with no list still yields an empty list, not null.
                if (listData == null) {
                    sectionEntityList = new ArrayList<>();
                    break;
                }
                for (int j = 0; j < listData.size(); j++) {
                    TicketOrderListResponseEntity trip = listData.get(j);
                    // The section key is the first ten characters of createtime. A shorter
                    // createtime throws StringIndexOutOfBoundsException.
                    String year = trip.getCreatetime().substring(0, 10);
                    if (!dateList.contains(year)) {
                        sectionEntity = new TicketOrderListSectionResponseEntity(true, year);
                        dateList.add(year);
                        sectionEntityList.add(sectionEntity);
                    }
                    TicketOrderListSectionResponseEntity sectionEntity1 = new TicketOrderListSectionResponseEntity(trip);
                    sectionEntityList.add(sectionEntity1);
                    // ticketCount goes to the most recently created header, not to the header
                    // whose key matches. With keys A, A, B the result is header A (count 2),
                    // order, order, then header B (count 1), order. With keys A, B, A the third
                    // order lands after B's entry and is counted for B. Grouping and counts are
                    // therefore correct only when orders with the same key are adjacent.
                    if (sectionEntity != null) {
                        sectionEntity.ticketCount++;
                    }
                }
                break;

            // "00000" yields an empty list. Any other rtCode is raised as an error carrying that
            // rtCode.
            case "00000":
                sectionEntityList = new ArrayList<>();
                break;

            default:
                // Thrown out of apply, so RxJava's map delivers it downstream as onError.
                throw new Exception("rtCode " + baseResponse.getRtCode());

        }
        return sectionEntityList;
    }
}
