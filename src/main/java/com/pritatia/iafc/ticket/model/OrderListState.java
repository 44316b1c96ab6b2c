/*
 * Holds the grouping state that OrderListMapper reads and updates, keeping it between calls so
 * that later pages continue earlier sections.
 */
package com.pritatia.iafc.ticket.model;

import com.pritatia.iafc.ticket.entity.OrderListResponseSectionEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单查询相关，数据存储类
 */
public final class OrderListState {
    public List<String> formDates = new ArrayList<>();
    public List<String> dates = new ArrayList<>();
    OrderListResponseSectionEntity currentSection;
}
