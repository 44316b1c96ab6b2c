/*
 * Text and time of one push message; the time stays a string and is not parsed here.
 */
package com.pritatia.iafc.ticket.entity;

/**
 * One push message received for the user.
 */
public class PushMessageResponseEntity {
    public String message;
    public String time;

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }
}
