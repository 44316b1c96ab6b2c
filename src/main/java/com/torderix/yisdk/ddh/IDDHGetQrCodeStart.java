/*
 * Lifecycle contract: start, continue with server data, pause, reset the cache and query card
 * status.
 */
package com.torderix.yisdk.ddh;

public interface IDDHGetQrCodeStart {

    void start(DDHQrCodeConfig ddhQrCodeConfig);


    void onPause();

    /**获取卡状态*/
    int getCardStatus();


    void getQrCodeContinue(UQrCodeRes uQrCodeRes);


    void reset();


}
