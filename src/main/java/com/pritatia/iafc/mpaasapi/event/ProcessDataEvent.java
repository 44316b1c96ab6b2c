/*
 * Immutable message object: its single content string cannot change after construction.
 */
package com.pritatia.iafc.mpaasapi.event;

public class ProcessDataEvent {
    private final String content;

    public ProcessDataEvent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
