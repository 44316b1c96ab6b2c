// Stand-in for the mPaaS transport's HttpUrlRequest (not served): an HTTP request (POST when it has a body).
package com.alipay.mobile.common.transport.http;

import com.alipay.mobile.common.transport.Request;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpUrlRequest extends Request {
    private final String url;
    private byte[] reqData;
    private final Map<String, String> headers = new LinkedHashMap<>();

    public HttpUrlRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public byte[] getReqData() {
        return reqData;
    }

    public void setReqData(byte[] reqData) {
        this.reqData = reqData;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
