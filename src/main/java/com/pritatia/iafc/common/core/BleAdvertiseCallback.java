/*
 * Once LE advertising has started, this opens a GATT server on the owning BleAdvertiser and
 * publishes one primary service with two characteristics. It stores the server, the service and
 * both characteristics back into the owner's fields, where its reply and shutdown code reach them.
 * A start failure only defers to the base class, so no server is opened then.
 */
package com.pritatia.iafc.common.core;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;

import java.util.UUID;

final class BleAdvertiseCallback extends AdvertiseCallback {
    final BleAdvertiser owner;

    BleAdvertiseCallback(BleAdvertiser bleAdvertiser) {
        owner = bleAdvertiser;
    }

    @Override
    public final void onStartSuccess(AdvertiseSettings settingsInEffect) {
        super.onStartSuccess(settingsInEffect);
        // The owner's shared GattServerCallback is passed here, so connection changes, MTU changes
        // and client writes are all routed back into the same BleAdvertiser.
        owner.gattServer = owner.bluetoothManager.openGattServer(owner.context, owner.gattServerCallback);
        if (owner.gattServer != null) {
            // Clearing first drops any services left over from an earlier start on this server.
            owner.gattServer.clearServices();
            owner.gattService = new BluetoothGattService(UUID.fromString(""), BluetoothGattService.SERVICE_TYPE_PRIMARY);

            UUID writeToCharacterisicUUID = UUID.fromString("");
            // The field named writeCharacteristic holds the readable, notifying characteristic,
            // while notifyCharacteristic holds the writable one.
            owner.writeCharacteristic = new BluetoothGattCharacteristic(writeToCharacterisicUUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
            owner.gattService.addCharacteristic(owner.writeCharacteristic);

            UUID notifyCharacteristicUUID = UUID.fromString("");
            // Write-without-response, so clients can send data here with no confirmation round
            // trip; each write arrives in GattServerCallback.onCharacteristicWriteRequest.
            owner.notifyCharacteristic = new BluetoothGattCharacteristic(notifyCharacteristicUUID, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
            owner.gattService.addCharacteristic(owner.notifyCharacteristic);

            owner.gattServer.addService(owner.gattService);
        }
    }

    @Override
    public final void onStartFailure(int errorCode) {
        super.onStartFailure(errorCode);
    }
}
