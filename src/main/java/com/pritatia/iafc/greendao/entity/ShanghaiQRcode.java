package com.pritatia.iafc.greendao.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class ShanghaiQRcode {

    @Id(autoincrement = true)
    private Long id;

    private String metroUid;   //用户编号
    private String mobile;
    private String accountToken; //乘车码令牌
    private String accountCertCode; //乘车码验证码
    private String factor; //安全认证因子
    private String processKey; //请求处理程序秘钥
    private String cardType; //账户类型
    private String channelMac;
    private String dataMac; //数据认证码
    private String refreshInterval; //刷新间隔
    private String remark;   //备注
    private String desc;
    private String qr_code;
    private String city_no;
    private String city_sub_no;

    @Generated(hash = 133411293)
    public ShanghaiQRcode(Long id, String metroUid, String mobile, String accountToken,
            String accountCertCode, String factor, String processKey, String cardType,
            String channelMac, String dataMac, String refreshInterval, String remark,
            String desc, String qr_code, String city_no, String city_sub_no) {
        this.id = id;
        this.metroUid = metroUid;
        this.mobile = mobile;
        this.accountToken = accountToken;
        this.accountCertCode = accountCertCode;
        this.factor = factor;
        this.processKey = processKey;
        this.cardType = cardType;
        this.channelMac = channelMac;
        this.dataMac = dataMac;
        this.refreshInterval = refreshInterval;
        this.remark = remark;
        this.desc = desc;
        this.qr_code = qr_code;
        this.city_no = city_no;
        this.city_sub_no = city_sub_no;
    }

    @Generated(hash = 1883951597)
    public ShanghaiQRcode() {
    }

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public String getMetroUid() {
        return this.metroUid;
    }

    public void setMetroUid(String metroUid) {
        this.metroUid = metroUid;
    }

    public String getMobile() {
        return this.mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAccountToken() {
        return this.accountToken;
    }

    public void setAccountToken(String accountToken) {
        this.accountToken = accountToken;
    }

    public String getAccountCertCode() {
        return this.accountCertCode;
    }

    public void setAccountCertCode(String accountCertCode) {
        this.accountCertCode = accountCertCode;
    }

    public String getFactor() {
        return this.factor;
    }

    public void setFactor(String factor) {
        this.factor = factor;
    }

    public String getProcessKey() {
        return this.processKey;
    }

    public void setProcessKey(String processKey) {
        this.processKey = processKey;
    }

    public String getCardType() {
        return this.cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getChannelMac() {
        return this.channelMac;
    }

    public void setChannelMac(String channelMac) {
        this.channelMac = channelMac;
    }

    public String getDataMac() {
        return this.dataMac;
    }

    public void setDataMac(String dataMac) {
        this.dataMac = dataMac;
    }

    public String getRefreshInterval() {
        return this.refreshInterval;
    }

    public void setRefreshInterval(String refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDesc() {
        return this.desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getQr_code() {
        return this.qr_code;
    }

    public void setQr_code(String qr_code) {
        this.qr_code = qr_code;
    }

    public String getCity_no() {
        return this.city_no;
    }

    public void setCity_no(String city_no) {
        this.city_no = city_no;
    }

    public String getCity_sub_no() {
        return this.city_sub_no;
    }

    public void setCity_sub_no(String city_sub_no) {
        this.city_sub_no = city_sub_no;
    }

}
