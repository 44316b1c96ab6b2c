/*
 * Holds the three String parameters of a ticket-code request, filled by setters or by the
 * three-argument constructor.
 */
package com.pritatia.iafc.ticket.entity;

/**
 * @Description : 获取票码请求
 */
public class TicketCodeRequestEntity {
    public String app_user;//app客户端用户号
    public String user_id;//手机号
    public String order_no;//票订单号

    public TicketCodeRequestEntity() {
    }

    public String getApp_user() {
        return app_user;
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setApp_user(String app_user) {
        this.app_user = app_user;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Parameters come in the order user_id, app_user, order_no, which differs from the field
     * declaration order; passing app_user first would silently swap the two identifiers.
     */
    public TicketCodeRequestEntity(String user_id, String app_user, String order_no) {
        this.user_id = user_id;
        this.app_user = app_user;
        this.order_no = order_no;
    }
}
