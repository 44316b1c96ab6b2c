/*
 * Holds app_user and channel_type as Strings, with channel_type starting as "MetroApp" for every
 * instance.
 */
package com.pritatia.iafc.ticket.entity;

public class SessionRequestEntity {

    /**
     * channel_type : MetroApp
     */

    public String app_user;
    //认证渠道编码，地铁APP默认MetroApp
    public String channel_type = "MetroApp";

    public String getApp_user() {
        return app_user;
    }

    public void setApp_user(String app_user) {
        this.app_user = app_user;
    }

    public String getChannel_type() {
        return channel_type;
    }

    public void setChannel_type(String channel_type) {
        this.channel_type = channel_type;
    }

    /**
     * The field initializer runs before this body, so channel_type is already "MetroApp" here, and
     * only setChannel_type changes it.
     */
    public SessionRequestEntity(String app_user) {
        this.app_user = app_user;
    }
}
