package com.pritatia.iafc.ticket.model;

/**
 * 订单操作相关类：获取订单详情、取票码、退票
 */
public final class OrderActionHolder {
}
