/*
 * message is public and final, so it is read directly, with no getter.
 */
package com.pritatia.iafc.mpaasapi.event;

/**
 * 下线通知，message 为下线原因
 */
public class OfflineEvent {
    public final String message;

    public OfflineEvent(String message) {
        this.message = message;
    }
}
