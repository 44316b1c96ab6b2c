// Stand-in for the mPaaS transport's HttpUrlResponse (not served): status, headers and body of an answer.
package com.alipay.mobile.common.transport.http;

import com.alipay.mobile.common.transport.Response;

public class HttpUrlResponse extends Response {
    private final int code;
    private final String msg;
    private final HttpUrlHeader header;

    public HttpUrlResponse(HttpUrlHeader header, int code, String msg, byte[] resData) {
        this.header = header;
        this.code = code;
        this.msg = msg;
        this.resData = resData;
        this.contentType = header.getHead("Content-Type");
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public HttpUrlHeader getHeader() {
        return header;
    }
}
