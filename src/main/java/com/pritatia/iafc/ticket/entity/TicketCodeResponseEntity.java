/*
 * Holds the ticket code returned for an order as one String field with a getter and setter.
 */
package com.pritatia.iafc.ticket.entity;

/**
 * @Description : 获取票码响应
 */
public class TicketCodeResponseEntity {
    public String tick_code;//票码

    public String getTick_code() {
        return tick_code;
    }

    public void setTick_code(String tick_code) {
        this.tick_code = tick_code;
    }
}
