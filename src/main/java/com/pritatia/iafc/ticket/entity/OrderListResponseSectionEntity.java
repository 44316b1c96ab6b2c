/*
 * Adapts OrderListResponseEntity to the library's SectionEntity, so one list can mix header rows
 * and order rows, with counters starting at zero.
 */
package com.pritatia.iafc.ticket.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

public class OrderListResponseSectionEntity extends SectionEntity<OrderListResponseEntity> {
    public int qrcodeCount = 0;
    public int nfcCount = 0;
    public int ticketCount = 0;
    public boolean showForm;
    public String mDateForm;

    /**
     * Builds a row from a header flag and header text rather than from an order.
     */
    public OrderListResponseSectionEntity(boolean isHeader, String header) {
        super(isHeader,header);
    }

    public OrderListResponseSectionEntity(OrderListResponseEntity orderListResponseEntity) {
        super(orderListResponseEntity);
    }

}
