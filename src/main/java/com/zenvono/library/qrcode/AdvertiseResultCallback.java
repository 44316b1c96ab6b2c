/*
 * Receives the result of a BLE advertising start and reports it through the peripheral's
 * errorCallback as a status code. Failure codes 1 to 5 are reported as the code plus one, and
 * success is reported as 1. Codes 2 and 3, and any code not listed, are retried: a
 * RestartAdvertisingTask is posted on the main looper and reruns checkBluetoothSupport 3 seconds
 * later.
 */
package com.zenvono.library.qrcode;

import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;
import android.os.Handler;

import com.zenvono.library.log.Logger2;

final class AdvertiseResultCallback extends AdvertiseCallback
{
    AdvertiseResultCallback(BleQrBroadcaster peripheral)
    {
        this.peripheral = peripheral;
    }

    @Override
    public final void onStartFailure(int errorCode)
    {
        super.onStartFailure(errorCode);
        // These are the AdvertiseCallback failure constants, from data too large (1) through
        // feature unsupported (5). An unknown code gets no onStatus call but is still logged and
        // retried.
        if (errorCode == 1)
        {
            Logger2.error("广播开启错误,数据大于31个字节");
            this.peripheral.errorCallback.onStatus(2);
        }
        else if (errorCode == 2)
        {
            Logger2.error("广播开启错误,没有广播实例");
            this.peripheral.errorCallback.onStatus(3);
        }
        else if (errorCode == 3)
        {
            Logger2.error("广播开启错误,启动一个正在广播的广播");
            this.peripheral.errorCallback.onStatus(4);
        }
        else if (errorCode == 4)
        {
            Logger2.error("广播开启错误,由于内部错误失败");
            this.peripheral.errorCallback.onStatus(5);
        }
        else if (errorCode == 5)
        {
            Logger2.error("广播开启错误,在这个平台上不支持此功能");
            this.peripheral.errorCallback.onStatus(6);
        }

        Logger2.error("启动广播失败 错误码:" + errorCode);
        // Codes 1, 4 and 5 stop here, so only codes 2, 3 and unlisted ones reach the delayed
        // restart.
        if (errorCode == 1 || errorCode == 4 || errorCode == 5)
        {
            return;
        }

        Logger2.error("延迟3000ms重启");
        (new Handler(this.peripheral.activity.getMainLooper())).postDelayed(new RestartAdvertisingTask(this), 3000L);
    }

    @Override
    public final void onStartSuccess(AdvertiseSettings settings)
    {
        super.onStartSuccess(settings);
        this.peripheral.errorCallback.onStatus(1);
        Logger2.debug("BLE广播启动成功:" + QrCodeManager.getBluetoothMac());
    }

    final BleQrBroadcaster peripheral;
}
