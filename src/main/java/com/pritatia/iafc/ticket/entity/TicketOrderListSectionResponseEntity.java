/*
 * Wraps an order as either a header row with a label or an item row, for a sectioned list adapter.
 */
package com.pritatia.iafc.ticket.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * @Description : 订单列表的分组条目
 */
public class TicketOrderListSectionResponseEntity extends SectionEntity<TicketOrderListResponseEntity> {
    /**
     * Starts at 0; neither constructor sets it.
     */
    public int ticketCount = 0;//总票数
    public TicketOrderListSectionResponseEntity(boolean isHeader, String header) {
        super(isHeader, header);
    }
    public TicketOrderListSectionResponseEntity(TicketOrderListResponseEntity ticketOrderListResponseEntity) {
        super(ticketOrderListResponseEntity);
    }
}
