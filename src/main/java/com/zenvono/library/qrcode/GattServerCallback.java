/*
 * Serves the GATT side of the gate link. Read requests are answered from the characteristic's
 * stored value. Writes are queued as ReceiveDataTask runs on the main looper. A disconnect clears
 * the peripheral's connected and advertising flags. Once the service is registered, the callback
 * either starts advertising or, when more than one service with the fixed UUID exists, discards
 * the server and reruns checkBluetoothSupport.
 */
package com.zenvono.library.qrcode;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;

import com.zenvono.library.log.Logger2;
import com.zenvono.library.stations.ByteUtil;

import java.util.Iterator;
import java.util.UUID;

final class GattServerCallback extends BluetoothGattServerCallback
{
    GattServerCallback(BleQrBroadcaster peripheral)
    {
        this.peripheral = peripheral;
    }

    @Override
    public final void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattCharacteristic characteristic)
    {
        super.onCharacteristicReadRequest(device, requestId, offset, characteristic);
        // Status 0 is GATT_SUCCESS. The characteristic's full current value is returned, with the
        // requested offset echoed back.
        this.peripheral.gattServer.sendResponse(device, requestId, 0, offset, characteristic.getValue());
    }

    @Override
    public final void onCharacteristicWriteRequest(BluetoothDevice device, int requestId, BluetoothGattCharacteristic characteristic, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value)
    {
        super.onCharacteristicWriteRequest(device, requestId, characteristic, preparedWrite, responseNeeded, offset, value);
        // After logging, the packet is handed to the main looper, so all packet handling runs one
        // at a time on the same thread as the other tasks that read and write the peripheral's
        // fields.
        Logger2.error("闸机发过来的数据: " + ByteUtil.toHexString(value));
        (new Handler(this.peripheral.activity.getMainLooper())).post(new ReceiveDataTask(this, value, device));
    }

    @Override
    public final void onConnectionStateChange(BluetoothDevice device, int status, int newState)
    {
        super.onConnectionStateChange(device, status, newState);
        // newState 2 is STATE_CONNECTED and 0 is STATE_DISCONNECTED; any other state is ignored.
        if (newState == 2)
        {

            Logger2.debug("有设备成功连接本机 设备信息:" + device.getAddress() +
                    "," + device.getName() +
                    "," + device.getType());
        }
        else if (newState == 0)
        {
            Logger2.debug("与设备的连接已断开 设备信息:" + device.getAddress() +
                    "," + device.getName() +
                    "," + device.getType());
            // Clearing advertising stops ReceiveDataTask from gathering data segments until the
            // next successful authentication sets it again.
            this.peripheral.connected = false;
            this.peripheral.advertising = false;
        }
    }

    @Override
    public final void onServiceAdded(int status, BluetoothGattService service)
    {
        super.onServiceAdded(status, service);
        if (status == 0)
        {
            Logger2.debug("广播服务添加成功 " + service.getUuid().toString() + " status:" +
                    (status == 0 ? "success" : "fail") +
                    " service个数:" + this.peripheral.gattServer.getServices().size());
            int count = 0;
            Iterator<BluetoothGattService> services = this.peripheral.gattServer.getServices().iterator();

            // 统计已添加的同一 UUID 服务个数
            while (services.hasNext())
            {
                if (services.next().getUuid().equals(UUID.fromString("000018F0-0000-1000-8000-00805F9B34FB")))
                {
                    ++count;
                }
            }

            // For example, a count of 2 closes and drops the server and restarts setup, while a
            // count of 1 goes on to advertising.
            if (count > 1)
            {
                Logger2.error("诡异的问题：存在" + count + "个相同的服务");
                this.peripheral.gattServer.clearServices();
                this.peripheral.gattServer.close();
                this.peripheral.gattServer = null;
                this.peripheral.checkBluetoothSupport();
            }
            else
            {
                this.peripheral.startAdvertising();
            }
        }
        else
        {
            Logger2.debug("广播服务添加失败");
            // If the service cannot be added, status 7 is reported and advertising is not started.
            this.peripheral.errorCallback.onStatus(7);
        }
    }

    final BleQrBroadcaster peripheral;
}
