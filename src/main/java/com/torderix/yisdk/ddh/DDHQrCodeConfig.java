/*
 * Holds the settings that DDHQrCodeStarter.start needs: city name, user mobile, pay type and a
 * refresh-from-server flag. The defaults are "default", 3 and false, and there is no default
 * mobile. Each setter returns this, so calls can be chained. start rejects the config while the
 * city or the mobile is blank.
 */
package com.torderix.yisdk.ddh;

import java.io.File;

public class DDHQrCodeConfig {
    private String userMobile;
    private boolean isRefreshFromServer = false;
    private String cityName = "default";
    private int payType = 3;

    /**
     * 获取用户城市
     */
    public String getCityName() {
        return cityName;
    }

    /**
     * 获取乘车码支付方式
     */
    public int getPayType() {
        return payType;
    }

    /**
     * Gives a relative directory under the city name. For example, the default city gives
     * "default/ddhqrcode" where the separator is "/".
     */
    public String getQrCodeFileDirPath() {
        return cityName + File.separator + "ddhqrcode";
    }

    public String getUserMobile() {
        return userMobile;
    }

    /**
     * 乘车码是否每次都需要从服务端进行刷新
     */
    public boolean isRefreshFromServer() {
        return isRefreshFromServer;
    }

    public DDHQrCodeConfig setCityName(String cityName) {
        this.cityName = cityName;
        return this;
    }

    public DDHQrCodeConfig setPayType(int payType) {
        this.payType = payType;
        return this;
    }

    public DDHQrCodeConfig setRefreshFromServer(boolean refreshFromServer) {
        isRefreshFromServer = refreshFromServer;
        return this;
    }

    public DDHQrCodeConfig setUserMobile(String userMobile) {
        this.userMobile = userMobile;
        return this;
    }
}
