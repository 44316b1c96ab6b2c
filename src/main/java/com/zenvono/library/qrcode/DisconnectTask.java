/*
 * Ends the gate connection through disconnectGate unless the gate's authentication packet set
 * advertisingActive; in that case the connection is kept and only logged.
 */
package com.zenvono.library.qrcode;

import com.zenvono.library.log.Logger2;

final class DisconnectTask implements Runnable
{
    DisconnectTask(BleQrBroadcaster peripheral)
    {
        this.peripheral = peripheral;
    }

    @Override
    public final void run()
    {
        if (!peripheral.advertisingActive)
        {
            this.peripheral.disconnectGate();
        }
        else
        {
            Logger2.debug("BOM 不主动断开与闸机连接");
        }
    }

    final BleQrBroadcaster peripheral;
}
