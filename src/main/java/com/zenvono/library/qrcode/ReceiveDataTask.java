/*
 * Handles one write from the gate on the main thread. A 7- or 8-byte write is an authentication
 * packet when its two-byte length prefix matches and its third byte is 51. It records the device,
 * updates the QR display, and notifies the gate with the buildBleAuthResponse reply; a delivered
 * notify enables data gathering. Any other write is a data segment, appended to payloadBuffer at
 * offset retryCount. At exactly 60 bytes, the station and gate numbers are read, state is reset,
 * and the handleCommand reply goes to ErrorResponseTask.
 */
package com.zenvono.library.qrcode;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;

import com.zenvono.library.log.Logger2;
import com.zenvono.library.stations.ByteUtil;

import java.util.Arrays;
import java.util.UUID;

final class ReceiveDataTask implements Runnable
{
    ReceiveDataTask(GattServerCallback callback, byte[] data,
                    BluetoothDevice device)
    {
        this.callback = callback;
        this.data = data;
        this.device = device;
    }

    @Override
    public final void run()
    {
        if (callback.peripheral.gattServer == null)
        {
            return;
        }

        // Segments are gathered only while advertising is true, which happens after a delivered
        // authentication notify; otherwise they are dropped.
        if (data.length != 7 && data.length != 8)
        {
            if (callback.peripheral.advertising)
            {
                // retryCount serves as the write offset. A segment that would run past
                // payloadBuffer is rejected and the offset is left unchanged.
                if (callback.peripheral.retryCount < 0 ||
                        this.data.length > callback.peripheral.payloadBuffer.length - callback.peripheral.retryCount)
                {
                    Logger2.error("31数据包长度异常超过缓冲区长度  长度:" + callback.peripheral.payloadBuffer.length);
                    return;
                }

                System.arraycopy(this.data, 0,
                        callback.peripheral.payloadBuffer,
                        callback.peripheral.retryCount, this.data.length);
                callback.peripheral.retryCount = callback.peripheral.retryCount + this.data.length;
                // For example, three 20-byte segments move the offset from 0 to 20, 40 and 60, and
                // the third completes the packet. Fewer bytes just wait for the next write.
                if (callback.peripheral.retryCount >= 60)
                {
                    if (callback.peripheral.retryCount > 60)
                    {
                        Logger2.error("31数据包长度异常超过60字节  长度:" + callback.peripheral.payloadBuffer.length);
                        return;
                    }

                    Logger2.debug("31数据包已完整:" +
                            ByteUtil.toHexString(callback.peripheral.payloadBuffer) + ",长度:" + callback.peripheral.payloadBuffer.length);
                    byte[] response = QrCodeManager.handleCommand(callback.peripheral.payloadBuffer);

                    // Bytes 3 and 4 of the handleCommand reply decide how ErrorResponseTask
                    // answers and which offsets hold the station and gate numbers below.
                    byte cmd = response[3];
                    byte opCode = response[4];
                    // With opcode 108, the numbers are read only when isDifferentMac returns
                    // false. They come from bytes 25 to 28, or bytes 17 to 20 when the update flag
                    // is set. Other opcodes use bytes 4 to 7.
                    if (opCode == 108)
                    {
                        if (!QrCodeManager.isDifferentMac(callback.peripheral.payloadBuffer))
                        {
                            if (!QrCodeManager.isUpdateFlag(callback.peripheral.payloadBuffer))
                            {
                                callback.peripheral.stationNo = ByteUtil.toHexString(Arrays.copyOfRange(callback.peripheral.payloadBuffer, 25, 27));
                                callback.peripheral.gateNo = ByteUtil.toHexString(Arrays.copyOfRange(callback.peripheral.payloadBuffer, 27, 29));
                            }
                            else
                            {
                                callback.peripheral.stationNo = ByteUtil.toHexString(Arrays.copyOfRange(callback.peripheral.payloadBuffer, 17, 19));
                                callback.peripheral.gateNo = ByteUtil.toHexString(Arrays.copyOfRange(callback.peripheral.payloadBuffer, 19, 21));
                            }
                        }
                    }
                    else
                    {
                        callback.peripheral.stationNo = ByteUtil.toHexString(Arrays.copyOfRange(callback.peripheral.payloadBuffer, 4, 6));
                        callback.peripheral.gateNo = ByteUtil.toHexString(Arrays.copyOfRange(callback.peripheral.payloadBuffer, 6, 8));
                    }

                    callback.peripheral.maglevStationNo = (ByteUtil.toHexString(Arrays.copyOfRange(callback.peripheral.payloadBuffer, 48, 50)));

                    // Resetting the offset and the flag means later segments are ignored until the
                    // gate authenticates again.
                    callback.peripheral.retryCount = 0;
                    callback.peripheral.advertising = (false);
                    (new Handler(callback.peripheral.activity.getMainLooper())).post(new ErrorResponseTask(this, cmd, response, opCode));
                    return;
                }
            }
        }
        else
        {
            // 前两个字节为包长度(十六进制)
            byte[] lengthBytes = new byte[]{this.data[0], this.data[1]};
            // The two bytes are read as a big-endian number, for example 0x00 0x05 gives 5, which
            // with the 2-byte prefix matches a 7-byte write.
            int length = Integer.parseInt(ByteUtil.toHexString(lengthBytes), 16);
            if (length + 2 == this.data.length && this.data[2] == 51)
            {
                callback.peripheral.advertisingActive = false;
                // An 8-byte packet ending in 1 sets advertisingActive. DisconnectTask reads this
                // flag to keep the connection, and it is also passed to buildBleAuthResponse.
                if (this.data.length == 8 && this.data[7] == 1)
                {
                    callback.peripheral.advertisingActive = true;
                }

                callback.peripheral.connectedDevice = (device);
                callback.peripheral.connected = true;
                if (this.callback.peripheral.handler != null && this.callback.peripheral.delayedStopTask != null)
                {
                    callback.peripheral.handler.postDelayed(this.callback.peripheral.delayedStopTask, 3000L);
                }

                // The display gets onTimeout now and onDisconnected from PostAuthTask 1.5 seconds
                // later.
                callback.peripheral.qrDisplay.onTimeout();
                (new Handler(callback.peripheral.activity.getMainLooper())).postDelayed(new PostAuthTask(this), 1500L);

                try
                {
                    BluetoothGattCharacteristic characteristic = callback.peripheral.gattServer.getService(UUID.fromString("000018F0-0000-1000-8000-00805F9B34FB"))
                            .getCharacteristic(UUID.fromString("00002AF0-0000-1000-8000-00805F9B34FB"));
                    byte[] authResponse = QrCodeManager.buildBleAuthResponse(callback.peripheral.advertisingActive, this.data);
                    characteristic.setValue(authResponse);
                    Logger2.debug("蓝牙双向认证成功");
                    if (callback.peripheral.gattServer.notifyCharacteristicChanged(device, characteristic, false))
                    {
                        // A delivered notify resets the offset and opens segment gathering; a
                        // failed one leaves gathering closed.
                        callback.peripheral.retryCount = 0;
                        callback.peripheral.advertising = true;
                        Logger2.debug("发送账户认证码给闸机成功 ");
                    }
                    else
                    {
                        Logger2.error("发送账户认证码给闸机失败");
                    }
                }
                catch (Exception e)
                {
                    // Any exception here, such as a missing service, drops the gate connection.
                    Logger2.error("蓝牙双向认证失败:" + e.getMessage());
                    callback.peripheral.disconnectGate();
                }
            }
        }
    }

    final GattServerCallback callback;
    final byte[] data;
    final BluetoothDevice device;
}
