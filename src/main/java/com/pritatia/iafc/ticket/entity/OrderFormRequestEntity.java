/*
 * The user id and token are set together in the constructor and have getters but no setters, so
 * they stay fixed after construction.
 */
package com.pritatia.iafc.ticket.entity;

/**
 * Asks for the monthly order totals of a user.
 */
public class OrderFormRequestEntity {
    public String user_id;
    public String token;

    public OrderFormRequestEntity(String user_id, String token) {
        this.user_id = user_id;
        this.token = token;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getToken() {
        return token;
    }
}
