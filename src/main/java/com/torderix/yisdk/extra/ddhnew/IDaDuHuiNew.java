/*
 * Joins the four metro QR core listener interfaces with pause and resume hooks, so one
 * implementing object can be registered as every listener of a session. The constants number the
 * pay types 1 to 3.
 */
package com.torderix.yisdk.extra.ddhnew;

import com.torderix.yisdk.extra.ddh.DDHQrCodeConfig;

import metro.qrcode.core.listener.BlueToothAdvertiseListener;
import metro.qrcode.core.listener.BlueToothQrCodeListener;
import metro.qrcode.core.listener.BlueToothStateListener;
import metro.qrcode.core.listener.DeviceCheckListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IDaDuHuiNew extends DeviceCheckListener, BlueToothStateListener, BlueToothAdvertiseListener, BlueToothQrCodeListener {
    int ALI_METRO_PAY = 1;
    int WECHAT_METROPAY_PAY = 2;
    int UNIO_METRO_PAY = 3;

    /**
     * Kept only at source level and declared without members, so it adds no runtime check on pay
     * type values.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface PayType {
    }

    void onPause();

    void onResume(DDHQrCodeConfig config);

}
