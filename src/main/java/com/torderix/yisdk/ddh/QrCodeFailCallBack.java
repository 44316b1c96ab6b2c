package com.torderix.yisdk.ddh;

/**
 * Receives a status code and a readable description, such as "zenvono_error" with its message.
 */
public interface QrCodeFailCallBack {
    void onFail(String statusCode,String description);
}
