/*
 * Holds the user, product, version, channel and extra-info strings sent with a dynamic-release
 * request. Every field can be changed after construction through its setter, and none is checked
 * for null.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease.processor;

/**
 * Description : 当前应用的基本信息
 */

public class RuntimeInfo {

    /**
     * 当前登录userId
     */
    private String userId;

    /**
     * 当前产品标识
     */
    private String productId;

    /**
     * 当前产品版本号
     */
    private String productVersion;

    /**
     * 当前分包渠道
     */
    private String channelId;

    /**
     * 额外信息
     */
    private String extraInfo;

    /**
     * DynamicReleaseLauncher builds one either from setRuntimeInfo arguments or from LogContext,
     * passing null for extraInfo in the latter case.
     */
    public RuntimeInfo(String userId, String productId, String productVersion, String channelId, String extraInfo) {
        this.userId = userId;
        this.productId = productId;
        this.productVersion = productVersion;
        this.channelId = channelId;
        this.extraInfo = extraInfo;

    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public void setProductVersion(String productVersion) {
        this.productVersion = productVersion;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // The labels carry an m prefix that the field names lack, and null fields print as the
        // word null inside the quotes; a null userId gives mUserId='null'.
        return "RuntimeInfo{" +
                "mUserId='" + userId + '\'' +
                ", mProductId='" + productId + '\'' +
                ", mProductVersion='" + productVersion + '\'' +
                ", mChannelId='" + channelId + '\'' +
                ", mExtraInfo='" + extraInfo + '\'' +
                '}';
    }
}
