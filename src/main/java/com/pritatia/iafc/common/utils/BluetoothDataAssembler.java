/*
 * Joins Bluetooth stream chunks into complete frames and passes each finished frame, with its
 * device, to a listener. The first chunk of each frame must start with a two-byte length prefix,
 * which BDataUtil.bytesToInt decodes; the full frame is that length plus the two prefix bytes.
 * Example: the prefix gives 10 and chunks of 8 and 6 bytes arrive, giving 14 ≥ 12, so a 12-byte
 * frame is built from all 8 bytes of the first chunk and the first 4 bytes of the second; the 2
 * extra bytes are dropped.
 */
package com.pritatia.iafc.common.utils;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class BluetoothDataAssembler {
    List<byte[]> dataChunks = new ArrayList<>();
    int receivedLength = 0;
    int expectedLength = 0;
    public BluetoothDataListener listener;

    public final void receive(byte[] streamData, BluetoothDevice device) {
        if (this.receivedLength == 0) {
            byte[] lengthBytes = new byte[2];
            // The first chunk must hold at least two bytes, or this copy throws.
            System.arraycopy(streamData, 0, lengthBytes, 0, 2);
            this.expectedLength = BDataUtil.bytesToInt(lengthBytes);
            Log.i("Log", "WriteMetroData CmdLength:" + String.valueOf(this.expectedLength).toString());
            this.dataChunks.add(streamData);
            this.receivedLength += streamData.length;
        } else {
            this.dataChunks.add(streamData);
            this.receivedLength += streamData.length;
        }

        if (this.receivedLength >= this.expectedLength + 2) {
            if (this.listener != null) {
                byte[] assembled = new byte[this.expectedLength + 2];
                int position = 0;
                for (byte[] chunk : dataChunks) {
                    int count = Math.min(chunk.length, assembled.length - position);
                    System.arraycopy(chunk, 0, assembled, position, count);
                    position += count;
                }
                this.listener.onDataReceived(assembled, device);
            }
            // State is reset even when no listener is set, so a frame that finishes while the
            // listener is null is lost.
            this.dataChunks.clear();
            this.receivedLength = 0;
        }
    }
}
