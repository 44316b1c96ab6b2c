/*
 * Sends the reply built for a completed data packet back to the gate, on the main thread. If the
 * reply's command byte equals ConfigFlags.defaultFlag, the reply is notified directly on the fixed
 * characteristic and the receive state is cleared. If the command byte is 0, opcode 106, 107 or
 * 108 selects a sendGateResponse call with the peripheral's payloadBuffer and that same opcode.
 */
package com.zenvono.library.qrcode;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.zenvono.library.log.Logger2;
import com.zenvono.library.stations.ByteUtil;
import com.zenvono.library.stations.ConfigFlags;

import java.util.UUID;

final class ErrorResponseTask implements Runnable
{
    ErrorResponseTask(ReceiveDataTask receiveTask, byte cmd, byte[] payload, byte opCode)
    {
        this.receiveTask = receiveTask;
        this.cmd = cmd;
        this.payload = payload;
        this.opCode = opCode;
    }

    @Override
    public final void run()
    {
        // The server is null once Bluetooth has been turned off, so a task queued before that does
        // nothing.
        if (receiveTask.callback.peripheral.gattServer == null) {
            return;
        }
        else {
            if (cmd == ConfigFlags.defaultFlag) {
                BluetoothGattService service = receiveTask.callback.peripheral.
                        gattServer.getService(UUID.fromString("000018F0-0000-1000-8000-00805F9B34FB"));
                BluetoothGattCharacteristic characteristic = service
                        .getCharacteristic(UUID.fromString("00002AF0-0000-1000-8000-00805F9B34FB"));
                characteristic.setValue(payload);
                Logger2.debug("发送错误32应答码数据:" + ByteUtil.toHexString(this.payload));
                // The final false requests a notification rather than an indication, so no
                // acknowledgement from the gate is awaited.
                boolean notified = this.receiveTask.callback.peripheral.gattServer.notifyCharacteristicChanged(this.receiveTask.device, characteristic, false);
                if(notified) {
                    Logger2.debug("发送错误32成功");
                } else {
                    Logger2.error("发送错误32失败");
                }
                // The receive state is cleared whether or not the notification was accepted.
                this.receiveTask.callback.peripheral.clearReceiveState();

            }

            if (cmd == 0)
            {
                int code = opCode;
                // Any opcode other than these three sends nothing.
                if (code != 106)
                {
                    if (code != 107)
                    {
                        if (code != 108)
                        {
                            return;
                        }

                        this.receiveTask.callback.peripheral.sendGateResponse(this.receiveTask
                                .device, this.receiveTask.callback.peripheral.payloadBuffer, this.payload, (byte) 108);
                        return;
                    }

                    this.receiveTask.callback.peripheral.sendGateResponse(this.receiveTask
                            .device, this.receiveTask.callback.peripheral.payloadBuffer, this.payload, (byte) 107);
                    return;
                }

                this.receiveTask.callback.peripheral.sendGateResponse(this.receiveTask
                        .device, this.receiveTask.callback.peripheral.payloadBuffer, this.payload, (byte) 106);
            }

        }

    }

    final ReceiveDataTask receiveTask;
    final byte cmd;
    final byte[] payload;
    final byte opCode;
}
