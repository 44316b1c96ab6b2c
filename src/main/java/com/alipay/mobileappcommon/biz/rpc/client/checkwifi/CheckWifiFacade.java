package com.alipay.mobileappcommon.biz.rpc.client.checkwifi;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobileappcommon.biz.rpc.client.checkwifi.model.ClientCheckWifiReq;
import com.alipay.mobileappcommon.biz.rpc.client.checkwifi.model.ClientCheckWifiRes;

/**
 * WIFI可用
 */
public interface CheckWifiFacade {

    /**
     * 检查wifi可用性
     */
    @OperationType("alipay.mobileappcommon.checkWifi")
    public ClientCheckWifiRes checkWIFI(ClientCheckWifiReq request);

}
