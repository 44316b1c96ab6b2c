package com.pritatia.iafc.commonx.network;

import java.util.List;

/**
 * 列表应答：rtCode（"00000" 为成功）、rtMessage 与 rtListData
 */
public class BaseResponseList<T> {
    private String rtCode;
    private String rtMessage;
    private T rtData;
    private List<T> rtListData;

    public String getRtCode() {
        return rtCode;
    }

    public String getRtMessage() {
        return rtMessage;
    }

    public T getRtData() {
        return rtData;
    }

    public List<T> getRtListData() {
        return rtListData;
    }
}
