/*
 * Single-field answer; getUser_id returns the ticket user id as received.
 */
package com.pritatia.iafc.ticket.entity;

/**
 * The ticket user id that the server gives for a phone number.
 */
public class SessionResponseEntity {
    public String user_id;

    public String getUser_id() {
        return user_id;
    }
}
