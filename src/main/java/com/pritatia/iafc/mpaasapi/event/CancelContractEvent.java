/*
 * Immutable message object: content is fixed at construction and can only be read back.
 */
package com.pritatia.iafc.mpaasapi.event;

public class CancelContractEvent {
    private final String content;

    public CancelContractEvent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
