/*
 * Holds the two String values user_id and app_user, each reachable as a public field or through a
 * matching getter and setter.
 */
package com.pritatia.iafc.ticket.entity;

public class ActivityRequestEntity {
    public String user_id;
    public String app_user;

    public String getApp_user() {
        return app_user;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setApp_user(String app_user) {
        this.app_user = app_user;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public ActivityRequestEntity(){

    }

    /**
     * Fills both fields in one call, while the no-arg form leaves both null.
     */
    public ActivityRequestEntity(String user_id,String app_user){
        this.user_id = user_id;
        this.app_user = app_user;
    }
}
