/*
 * Reacts to Bluetooth adapter state broadcasts for the peripheral. On power-off it tears down the
 * GATT service and server, cancels the refresh timer, stops advertising and reports 3. On power-on
 * it reports 1 and calls checkBluetoothSupport to rebuild. An error state reports 2 and signals
 * the QR display.
 */
package com.zenvono.library.qrcode;

import android.bluetooth.BluetoothGattServer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvono.library.log.Logger2;

final class BluetoothStateReceiver extends BroadcastReceiver
{
    BluetoothStateReceiver(BleQrBroadcaster peripheral)
    {
        this.peripheral = peripheral;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        int state;
        byte match;
        String action = intent.getAction();
        // The hash comparison is a cheap pre-check and equals still decides, so any other action
        // leaves match at -1 and is ignored.
        if (action.hashCode() == -1530327060 && action.equals("android.bluetooth.adapter.action.STATE_CHANGED"))
        {
            match = 0;
        }
        else
        {
            match = -1;
        }

        if (match == 0)
        {
            // A missing extra reads as 0, which matches no branch below. The transitional
            // turning-on and turning-off states are ignored the same way.
            state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", 0);
            // Integer.MIN_VALUE is BluetoothAdapter.ERROR, 10 is STATE_OFF and 12 is STATE_ON.
            if (state != Integer.MIN_VALUE)
            {
                if (state != 10)
                {
                    if (state == 12)
                    {
                        Logger2.debug("蓝牙打开成功");
                        this.peripheral.errorCallback.OnBlueToothStateChange(1);
                        this.peripheral.checkBluetoothSupport();
                    }
                }
                else
                {
                    Logger2.debug("蓝牙关闭成功");
                    this.peripheral.qrDisplay.onError();
                    if (this.peripheral.gattService != null)
                    {
                        this.peripheral.gattService = null;
                    }

                    BluetoothGattServer server = this.peripheral.gattServer;
                    if (server != null)
                    {
                        server.clearServices();
                        this.peripheral.gattServer.close();
                        // With the field null, pending ReceiveDataTask and ErrorResponseTask runs
                        // return early, since both check gattServer first.
                        this.peripheral.gattServer = null;
                    }

                    this.peripheral.cancelRefreshTimer();
                    this.peripheral.stopAdvertising2();
                    this.peripheral.errorCallback.OnBlueToothStateChange(3);
                }
            }
            else
            {
                Logger2.debug("蓝牙打开失败");
                this.peripheral.errorCallback.OnBlueToothStateChange(2);
                this.peripheral.qrDisplay.onError();
            }
        }
    }

    final BleQrBroadcaster peripheral;
}
