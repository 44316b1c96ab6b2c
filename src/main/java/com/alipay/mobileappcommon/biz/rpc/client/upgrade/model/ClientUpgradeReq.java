/*
 * Request body that ClientUpgradeFacade.versionUpdateCheck takes for the version update check. It
 * is a plain holder of public fields that the caller fills in, with no behavior of its own.
 * prisonBreak starts as false rather than null, and extInfos carries any extra key/value pairs
 * that have no dedicated field.
 */
package com.alipay.mobileappcommon.biz.rpc.client.upgrade.model;

import java.util.Map;

/**
 * app升级请求
 */
public class ClientUpgradeReq {

    public String               userId;

    public String               sessionId;
                                                             
    /**
     * 产品id
     */
    public String               productId;

    /**
     * 产品版本
     */
    public String               productVersion;

    /**
     * 渠道
     */
    public String               channel;

    /**
     * MD5
     */
    public String               apkMd5;

    /**
     * 设备ID
     */
    public String               did;

    /**
     * 客户端IP地址
     */
    public String               clientIp;

    /**
     * 客户端位置
     */
    public String               clientPostion;

    /**
     * 客户端ID
     */
    public String               clientId;
    /**
     * 额外信息
     */
    public Map<String, String> extInfos;

    /**
     * 是否越狱
     */
    public Boolean              prisonBreak = false;

    /**
     * Carried as an opaque string; no format is checked here.
     */
    public String               patch;
    /**
     * 手机型号
     */
    public String               mobileModel;

    /**
     * 手机品牌
     */
    public String               mobileBrand;

    /**
     * 操作系统类型
     */
    public String               osType;

    /**
     * 操作系统版本
     */
    public String               osVersion;

    /**
     * 网络类型
     */
    public String               netType;
}
