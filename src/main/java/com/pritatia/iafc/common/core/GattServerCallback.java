/*
 * Receives GATT server events for BleAdvertiser and writes the results into its fields. Connection
 * changes update connectedDevice and connectionState, and MTU changes set payloadSize.
 * Characteristic writes are acknowledged and then passed to packetReceiver with the sending
 * device. Descriptor writes are acknowledged with success, but their value is not stored, and the
 * remaining callbacks only log.
 */
package com.pritatia.iafc.common.core;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.os.Message;
import android.util.Log;

import cn.com.common.util.ByteUtil;

import com.pritatia.iafc.commonx.util.LogUtil2;

import java.util.Arrays;

final class GattServerCallback extends BluetoothGattServerCallback {
    final BleAdvertiser owner;
    private byte[] pendingBytes = null;
    private int left = 0;

    GattServerCallback(BleAdvertiser bleAdvertiser) {
        owner = bleAdvertiser;
    }

    //添加新的Service完成后的回调
    @Override
    public final void onServiceAdded(int status, BluetoothGattService bluetoothGattService) {
        super.onServiceAdded(status, bluetoothGattService);
    }

    @Override
    public final void onConnectionStateChange(BluetoothDevice device, int status, int newState) {

        super.onConnectionStateChange(device, status, newState);
        String Message = null;
        // Only connected and disconnected states build a message; other states leave it null, so
        // nothing is posted, but the fields below are still updated.
        if (newState == BluetoothGatt.STATE_CONNECTED) {
            Message = "" + device.getAddress() + "";
        } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
            Message = "" + device.getAddress() + "";
            Log.i(BleAdvertiser.TAG, Message);
            // A disconnect sends what 2 here, and postMessage then also sends what 0, so the UI
            // receives two messages.
            if (owner.uiHandler != null) {
                Message msg = new Message();
                msg.obj = Message;
                msg.what = 2;
                owner.uiHandler.sendMessage(msg);
            }
        }

        // Stored for every state, including disconnect, so connectedDevice still names the last
        // device after it leaves; connectionState tells the two apart.
        owner.connectedDevice = device;
        owner.connectionState = newState;
        if (Message!=null){
            owner.postMessage(Message);
        }
    }

    @Override
    public final void onCharacteristicWriteRequest(BluetoothDevice device, int requestId, BluetoothGattCharacteristic characteristic, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
        super.onCharacteristicWriteRequest(device, requestId, characteristic, preparedWrite, responseNeeded, offset, value);
        // Acknowledged with success before processing, echoing the offset and value back to the
        // client.
        owner.gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value);
        System.out.print("................................................" + String.valueOf(owner.gattServer));
        Log.e(BleAdvertiser.TAG, String.format("3.onCharacteristicWriteRequest：device name = %s, address = %s", device.getName(), device.getAddress()));
        Log.e(BleAdvertiser.TAG, String.format("3.onCharacteristicWriteRequest：requestId = %s, preparedWrite=%s, responseNeeded=%s, offset=%s, value=%s", requestId, preparedWrite, responseNeeded, offset, ByteUtil.bytesToHexString(value)));
        LogUtil2.info("","onCharacteristicWriteRequest up 客户端发来的数据---> "+ Arrays.toString(value));
        // Each write is passed unchanged to the assembler along with its sender.
        owner.packetReceiver.receive(value, device);
        LogUtil2.info("","onCharacteristicWriteRequest down 分包接受完成--->"+ Arrays.toString(value));

    }

    @Override
    public final void onNotificationSent(BluetoothDevice device, int status) {
        super.onNotificationSent(device, status);
        String finalMessage = "onNotificationSent:" + (status == BluetoothGatt.GATT_SUCCESS ? "" : "") ;
        Log.i(BleAdvertiser.TAG, finalMessage);
        LogUtil2.info("","onNotificationSent 蓝牙数据回写成功并且发送确认报文 6--->发送回调执行,app端确认发送成功！");
    }

    @Override
    public final void onMtuChanged(BluetoothDevice device, int mtu) {
        super.onMtuChanged(device, mtu);
        // Subtracting the 3-byte ATT header gives the usable notification payload; an MTU of 185
        // makes onResponseToClient send 182-byte frames.
        owner.payloadSize = mtu - 3;
        String info = "" + mtu + ",单帧数据长度:" + owner.payloadSize;
        owner.postMessage(info);
    }

    @Override
    public final void onDescriptorWriteRequest(BluetoothDevice bluetoothDevice, int requestId, BluetoothGattDescriptor descriptor, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
        super.onDescriptorWriteRequest(bluetoothDevice, requestId, descriptor, preparedWrite, responseNeeded, offset, value);
        // Every descriptor write is answered with success so the client's request completes.
        owner.gattServer.sendResponse(bluetoothDevice, requestId, BluetoothGatt.GATT_SUCCESS, offset, value);
        StringBuilder sb = new StringBuilder();
        sb.append("onDescriptorWriteRequest:");
        sb.append(descriptor.getUuid().toString());
        sb.append("-");
        sb.append(ByteUtil.bytesToHexString(value));
    }
}
