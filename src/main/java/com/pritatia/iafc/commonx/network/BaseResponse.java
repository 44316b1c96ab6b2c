package com.pritatia.iafc.commonx.network;

import java.util.List;

/**
 * 后台应答：rtCode（"00000" 为成功）、rtMessage 与数据
 */
public class BaseResponse<T> {
    private String rtCode;
    private String rtMessage;
    private T rtData;
    private List<T> rtListData;

    public String getRtCode() {
        return rtCode;
    }

    public void setRtCode(String rtCode) {
        this.rtCode = rtCode;
    }

    public String getRtMessage() {
        return rtMessage;
    }

    public void setRtMessage(String rtMessage) {
        this.rtMessage = rtMessage;
    }

    public T getRtData() {
        return rtData;
    }

    public void setRtData(T rtData) {
        this.rtData = rtData;
    }

    public List<T> getRtListData() {
        return rtListData;
    }
}
