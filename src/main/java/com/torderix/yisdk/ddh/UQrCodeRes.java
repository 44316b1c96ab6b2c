/*
 * Carries the server data that the host passes to DDHQrCodeStarter.getQrCodeContinue. Each public
 * String field is tagged with @FieldName naming its JSON key, and each has a plain getter and
 * setter. getQrCodeContinue reads the fields directly rather than through the getters, and copies
 * most of them into the SDK's QrCodeInfo.
 */
package com.torderix.yisdk.ddh;

import com.torderix.common.sdk.util.json.annotations.FieldName;

public class UQrCodeRes {

    //认证码
    @FieldName(value = "accountCertCode")
    public String accountCertCode;
    //账户TOKEN
    @FieldName(value = "accountToken")
    public String accountToken;
    //卡类型
    @FieldName(value = "cardType")
    public String cardType;
    //通道MAC
    @FieldName(value = "channelMac")
    public String channelMac;
    //数据MAC
    @FieldName(value = "dataMac")
    public String dataMac;
    //描述信息
    @FieldName(value = "desc")
    public String desc;
    //因素
    @FieldName(value = "factor")
    public String factor;
    //是否隐藏右上角菜单
    @FieldName(value = "hideTopRightMenu")
    public String hideTopRightMenu;
    /**
     * getQrCodeContinue does not read this field, nor desc, hideTopRightMenu or remark.
     */
    @FieldName(value = "metroUid")
    public String metroUid;
    //用户手机号
    @FieldName(value = "mobile")
    public String mobile;
    //过程密钥
    @FieldName(value = "processKey")
    public String processKey;
    //二维码刷新间隔
    @FieldName(value = "refreshInterval")
    public String refreshInterval;
    //备注
    @FieldName(value = "remark")
    public String remark;

    public String getAccountCertCode() {
        return accountCertCode;
    }

    /**
     * getQrCodeContinue copies this value into QrCodeInfo.certCode.
     */
    public void setAccountCertCode(String accountCertCode) {
        this.accountCertCode = accountCertCode;
    }

    public String getAccountToken() {
        return accountToken;
    }

    /**
     * getQrCodeContinue copies this value into QrCodeInfo.userToken.
     */
    public void setAccountToken(String accountToken) {
        this.accountToken = accountToken;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getChannelMac() {
        return channelMac;
    }

    /**
     * getQrCodeContinue copies this value into QrCodeInfo.cardMac.
     */
    public void setChannelMac(String channelMac) {
        this.channelMac = channelMac;
    }

    public String getDataMac() {
        return dataMac;
    }

    /**
     * getQrCodeContinue copies this value into QrCodeInfo.processDataMac.
     */
    public void setDataMac(String dataMac) {
        this.dataMac = dataMac;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getFactor() {
        return factor;
    }

    public void setFactor(String factor) {
        this.factor = factor;
    }

    public String getHideTopRightMenu() {
        return hideTopRightMenu;
    }

    public void setHideTopRightMenu(String hideTopRightMenu) {
        this.hideTopRightMenu = hideTopRightMenu;
    }

    public String getMetroUid() {
        return metroUid;
    }

    public void setMetroUid(String metroUid) {
        this.metroUid = metroUid;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * getQrCodeContinue appends "0" to this value to form the Bluetooth address, so "12345"
     * becomes "123450".
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProcessKey() {
        return processKey;
    }

    public void setProcessKey(String processKey) {
        this.processKey = processKey;
    }

    public String getRefreshInterval() {
        return refreshInterval;
    }

    /**
     * Must be a decimal integer string such as "30", because getQrCodeContinue parses it with
     * Integer.parseInt; null or any other text throws NumberFormatException.
     */
    public void setRefreshInterval(String refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
