/*
 * Holds the single-adult ticket price for a trip as one unparsed String.
 */
package com.pritatia.iafc.ticket.entity;

/**
 * @Description : 票价响应
 */
public class TicketPriceResponseEntity {

    public String ticket_price;//单成人票价

    public String getTicket_price() {
        return ticket_price;
    }

    public void setTicket_price(String ticket_price) {
        this.ticket_price = ticket_price;
    }
}
