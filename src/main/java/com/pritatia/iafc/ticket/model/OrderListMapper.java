/*
 * Turns a parsed order-list response into the flat list a sectioned view shows: a header entity
 * for each new day, followed by one entity per order. The seen days, the seen month labels and the
 * last header live in the shared OrderListState. Because of that, repeated calls, as when further
 * pages load, continue the grouping instead of starting over.
 */
package com.pritatia.iafc.ticket.model;

import android.text.TextUtils;

import com.pritatia.iafc.commonx.network.BaseResponseList;
import app.infosec.util.DateUtil;
import com.pritatia.iafc.ticket.entity.OrderListResponseEntity;
import com.pritatia.iafc.ticket.entity.OrderListResponseSectionEntity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Function;

public final class OrderListMapper implements Function<BaseResponseList<OrderListResponseEntity>, List<OrderListResponseSectionEntity>> {
    final OrderListState state;


    public OrderListMapper(OrderListState state) {
        this.state = state;
    }

    @Override
    public List<OrderListResponseSectionEntity> apply(BaseResponseList<OrderListResponseEntity> result) throws Exception {
        List<OrderListResponseSectionEntity> list ;
        // Only "00000" yields rows; any other code and a null data list both give an empty list,
        // never null.
        switch (result.getRtCode()) {
            case "00000":
                list = new ArrayList<>();
                List<OrderListResponseEntity> data = result.getRtListData();
                if (data == null) {
                    list = new ArrayList<>();
                    break;
                }
                // 同一天的订单归入同一分组，并按渠道统计分组内数量
                for (int i = 0; i < data.size(); i++) {
                    OrderListResponseEntity entity = data.get(i);
                    String date1;
                    String date;
                    // The gateway transaction time is used when present, otherwise the creation
                    // time. Its first ten characters become the day key, and DateUtil.getYearMonth
                    // gives the month label.
                    if (TextUtils.isEmpty(entity.getGw_trans_time())) {
                        date1 = entity.getCreatetime().substring(0, 10);
                        date = DateUtil.getYearMonth(entity.getCreatetime());
                    } else {
                        date1 = entity.getGw_trans_time().substring(0, 10);
                        date = DateUtil.getYearMonth(entity.getGw_trans_time());
                    }
                    // A header is added only for a day key not yet in state.dates. Its month label
                    // is shown only on the first header of that month, so two days in one month
                    // give two headers but one visible month label.
                    if (!state.dates.contains(date1)) {
                        OrderListResponseSectionEntity S = new OrderListResponseSectionEntity(true, date1);
                        state.currentSection = S;
                        state.dates.add(date1);
                        if (!state.formDates.contains(date)) {
                            S.mDateForm = date;
                            S.showForm = true;
                            state.formDates.add(date);
                        }
                        list.add(S);
                    }
                    list.add(new OrderListResponseSectionEntity(entity));
                    // Counts go to the most recent header, which may come from an earlier call
                    // when a day continues from a previous page. Example: orders with channels
                    // "00", "11" and "12" on one day give ticketCount 1, nfcCount 1 and
                    // qrcodeCount 1; other channel codes are not counted.
                    if (state.currentSection != null) {
                        switch (entity.getOrder_channel()) {
                            case "00":
                                state.currentSection.ticketCount += 1;
                                break;
                            case "01":
                            case "11":
                                state.currentSection.nfcCount += 1;
                                break;
                            case "02":
                            case "12":
                                state.currentSection.qrcodeCount += 1;
                                break;
                        }
                    }
                }
                break;
            default:
                list = new ArrayList<>();
                break;
        }
        return list;
    }
}
