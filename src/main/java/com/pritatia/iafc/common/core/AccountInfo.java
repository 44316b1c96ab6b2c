/*
 * Plain mutable holder for one account's session and credential strings; every field is public,
 * with no validation or logic.
 */
package com.pritatia.iafc.common.core;

public final class AccountInfo {
    public String accountToken; //用户token
    public String accountCertCode;//身份认证凭证
    public String factor; //加密因子
    public String dataMac;
    public String channelMac;
    public String processKey;
    public String mobile;
    public String refreshInterval;
    public String cardType;
}
