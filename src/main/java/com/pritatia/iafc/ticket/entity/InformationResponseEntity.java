/*
 * Title, body and creation time of one notice, all strings; createTime is kept unparsed, so any
 * formatting is left to the caller.
 */
package com.pritatia.iafc.ticket.entity;

/**
 * One information message (notice) of the operator.
 */
public class InformationResponseEntity {
    public String title;
    public String content;
    public String createTime;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }
}
