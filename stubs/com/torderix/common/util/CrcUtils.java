// Stand-in for the ride SDK's QR checksum: CRC-16/CCITT-FALSE (polynomial 0x1021, start 0xFFFF) as upper-case hex.
package com.torderix.common.util;

public final class CrcUtils {

    private CrcUtils() {
    }

    public static String checksum(byte[] data) {
        if (data == null) {
            return null;
        }
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            crc &= 0xFFFF;
        }
        return Integer.toHexString(crc).toUpperCase();
    }
}
