/*
 * Binds a sectioned list of ticket orders. Each row shows the real amount, start and end names,
 * ticket count and creation time, then translates the order's status code in two steps: first to
 * an internal number, then to a label and colour. Headers show the section name and the count of
 * online purchases.
 */
package com.pritatia.iafc.ticket.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pritatia.iafc.ticket.R;
import com.pritatia.iafc.ticket.entity.TicketOrderListResponseEntity;
import com.pritatia.iafc.ticket.entity.TicketOrderListSectionResponseEntity;

public class TicketOrderListAdapter extends BaseSectionQuickAdapter<TicketOrderListSectionResponseEntity, BaseViewHolder> {


    public TicketOrderListAdapter() {
        super(R.layout.item_ticket_order, R.layout.item_order_header, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, TicketOrderListSectionResponseEntity item) {
        TicketOrderListResponseEntity responseEntity = item.t;

        holder.setText(R.id.item_money, "-" + responseEntity.getReal_amount());
        holder.setText(R.id.item_station, responseEntity.getCn_startname() + " -> " + responseEntity.getCn_endname());
        holder.setText(R.id.item_ticket_num, String.format("%s张", responseEntity.getTick_total()));
        holder.setText(R.id.item_date, responseEntity.getCreatetime());

        // Status codes map to the numbers 0 to 5. An unlisted code leaves -1, which the second
        // switch has no case for, so the status text and colour stay as they were. getStatus must
        // not be null.
        int status = -1;
        switch (responseEntity.getStatus()) {
            case "05":
                status = 1;
                break;
            case "10": //已取票
                status = 2;
                break;
            case "03":
                status = 0;
                break;
            case "00"://'支付成功',
                status = 3;
                break;
            case "01"://未支付
                status = 4;
                break;
            case "02"://'支付失败',
                status = 5;
                break;
        }
        // Example: "05" becomes 1, which shows 已退票 in #ff39a1e8 and replaces the negative real
        // amount with "+" and getAmount; "01" becomes 4 and shows 未支付 in #ff0000.
        switch (status) {
            case 1:
                holder.setText(R.id.item_order_status, "已退票");
                holder.setText(R.id.item_money, "+"+responseEntity.getAmount());
                holder.setTextColor(R.id.item_order_status, Color.parseColor("#ff39a1e8"));
                break;
            case 2:
                holder.setText(R.id.item_order_status, "已取票");
                holder.setTextColor(R.id.item_order_status, Color.parseColor("#ff39a1e8"));
                break;
            case 0:
                holder.setText(R.id.item_order_status, "未取票");
                holder.setTextColor(R.id.item_order_status, Color.parseColor("#ff0000"));
                break;
            case 3:
                holder.setText(R.id.item_order_status, "支付成功");
                holder.setTextColor(R.id.item_order_status, Color.parseColor("#ff39a1e8"));
                break;
            case 4:
                holder.setText(R.id.item_order_status, "未支付");
                holder.setTextColor(R.id.item_order_status, Color.parseColor("#ff0000"));
                break;
            case 5:
                holder.setText(R.id.item_order_status, "支付失败");
                holder.setTextColor(R.id.item_order_status, Color.parseColor("#ff0000"));
                break;
        }
    }

    @Override
    protected void convertHead(BaseViewHolder helper, TicketOrderListSectionResponseEntity item) {
        helper.setText(R.id.item_name, item.header);

        // The summary is written with no zero check, so ticketCount 3 gives 在线购票3笔。 and 0 gives
        // 在线购票0笔。
        StringBuilder stringBuilder = new StringBuilder();

        //在线购票
        stringBuilder.append("在线购票" + item.ticketCount + "笔。");

        helper.setText(R.id.item_order_count, stringBuilder.toString());
    }
}
