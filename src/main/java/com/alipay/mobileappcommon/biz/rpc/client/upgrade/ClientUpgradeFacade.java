package com.alipay.mobileappcommon.biz.rpc.client.upgrade;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeReq;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

/**
 * app升级接口
 */
public interface ClientUpgradeFacade {

    /**
     * 版本更新检查
     */
    @OperationType("alipay.client.updateVersion")
    public ClientUpgradeRes versionUpdateCheck(ClientUpgradeReq request);

}
