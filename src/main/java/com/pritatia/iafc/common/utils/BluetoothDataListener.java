/*
 * Callback that BluetoothDataAssembler calls with each complete frame and its source device.
 */
package com.pritatia.iafc.common.utils;

import android.bluetooth.BluetoothDevice;

public interface BluetoothDataListener {
    public void onDataReceived(byte[] streamData, BluetoothDevice device);
}
