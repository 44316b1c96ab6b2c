/*
 * Reruns the peripheral's checkBluetoothSupport when the 3-second retry posted by
 * AdvertiseResultCallback for a failed start fires.
 */
package com.zenvono.library.qrcode;

final class RestartAdvertisingTask implements Runnable
{
    RestartAdvertisingTask(AdvertiseResultCallback parent)
    {
        this.parent = parent;
    }

    @Override
    public final void run()
    {
        parent.peripheral.checkBluetoothSupport();
    }

    final AdvertiseResultCallback parent;
}
