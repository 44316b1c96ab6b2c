/*
 * Immutable pair of strings fixed at construction; the getters only read them back, and nothing
 * here checks either one for null or empty.
 */
package com.pritatia.iafc.mpaasapi.event;

/**
 * 推送绑定成功：用户ID与推送token（设备标识）
 */
public class PushBindEvent {
    private final String userid;
    private final String deviceid;

    public PushBindEvent(String userid, String deviceid) {
        this.userid = userid;
        this.deviceid = deviceid;
    }

    public String getUserid() {
        return userid;
    }

    public String getDeviceid() {
        return deviceid;
    }
}
