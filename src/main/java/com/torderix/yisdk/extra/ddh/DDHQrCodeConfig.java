/*
 * Holds the city name, pay type, user mobile and refresh flag for QR code requests. Each setter
 * returns the same instance, so calls can be chained, and the QR code directory is derived from
 * the city name.
 */
package com.torderix.yisdk.extra.ddh;

import java.io.File;

public class DDHQrCodeConfig {
    public String cityName = "default";
    public int payType = 3;
    public String userMobile;
    public boolean isRefreshFromServer = false;

    public String getCityName() {
        return cityName;
    }

    public int getPayType() {
        return payType;
    }

    /**
     * With the default city this gives "default" + separator + "ddhqrcode", which is
     * "default/ddhqrcode" on Android's "/" separator.
     */
    public String getQrCodeFileDirPath() {
        return cityName + File.separator + "ddhqrcode";
    }

    public String getUserMobile() {
        return userMobile;
    }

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
