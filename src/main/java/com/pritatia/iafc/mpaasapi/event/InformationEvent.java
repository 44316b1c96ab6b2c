/*
 * Immutable message object carrying one content string, set once and read through its getter.
 */
package com.pritatia.iafc.mpaasapi.event;

public class InformationEvent {
    private final String content;

    public InformationEvent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
