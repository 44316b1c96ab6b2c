/*
 * Starts BLE advertising with the peripheral's settings, using manufacturerData as the advertise
 * data and nameData as the scan response, and reports the result to advertiseCallback.
 */
package com.zenvono.library.qrcode;

import android.bluetooth.BluetoothManager;

final class StartAdvertisingTask implements Runnable
{
    StartAdvertisingTask(BleQrBroadcaster peripheral)
    {
        this.peripheral = peripheral;
    }

    @Override
    public final void run()
    {
        // Nothing starts when the adapter or its LE advertiser is null; the advertiser getter
        // returns null while Bluetooth is off.
        if (((BluetoothManager)peripheral.activity.getSystemService("bluetooth")).getAdapter() != null &&
                ((BluetoothManager)this.peripheral.activity.getSystemService("bluetooth")).
                        getAdapter().getBluetoothLeAdvertiser() != null)
        {
            ((BluetoothManager)peripheral.activity.
                    getSystemService("bluetooth")).getAdapter().
                    getBluetoothLeAdvertiser().startAdvertising
                            (peripheral.advertiseSettings, peripheral.manufacturerData, peripheral.nameData, peripheral.advertiseCallback);
        }
    }

    final BleQrBroadcaster peripheral;
}
