// Stand-in for the mPaaS transport's Response (not served): the answer's body and content type.
package com.alipay.mobile.common.transport;

public class Response {
    protected byte[] resData;
    protected String contentType;

    public byte[] getResData() {
        return resData;
    }

    public String getContentType() {
        return contentType;
    }
}
