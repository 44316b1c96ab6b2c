/*
 * Receives the Bitmap that DDHQrCodeStarter decodes from the SDK's image bytes.
 */
package com.torderix.yisdk.ddh;

import android.graphics.Bitmap;

public interface QrCodeSuccessCallBack {

    void onReceive(Bitmap qrcode);
}
