/*
 * Reply to the version update check: a Serializable holder of public fields with no behavior.
 * resultStatus is boxed and starts at 0, while silentType and isWifi are primitives that read 0
 * until they are set.
 */
package com.alipay.mobileappcommon.biz.rpc.client.upgrade.model;

import java.io.Serializable;

/**
 * app升级应答
 */
public class ClientUpgradeRes implements Serializable {
    /**
     * Pinning the ID stops Java serialization from deriving one from the class shape.
     */
    private static final long serialVersionUID = -5615109632535893604L;

    /**
     * 返回码
     */
    public Integer            resultStatus     = 0;

    /**
     * 升级提示
     */
    public String             memo;

    public String             downloadURL;

    public String             fullMd5;

    /**
     * 引导提示
     */
    public String             guideMemo;

    public String             newestVersion;

    /**
     * 服务器管控版本号
     */
    public String             upgradeVersion;

    /**
     * 静默升级类型
     */
    public int             silentType;

    public String             netType;

    /**
     * 静默升级，wifi提示
     */
    public int             isWifi;
    public String             userId;
}
