// Stand-in for the mPaaS transport's HttpUrlHeader (not served): HTTP headers by name.
package com.alipay.mobile.common.transport.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpUrlHeader {
    private final Map<String, String> heads = new LinkedHashMap<>();

    public String getHead(String name) {
        for (Map.Entry<String, String> e : heads.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        return null;
    }

    public void setHead(String name, String value) {
        heads.put(name, value);
    }

    public Map<String, String> getHeads() {
        return heads;
    }
}
