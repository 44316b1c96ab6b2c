package com.pritatia.iafc.common.utils;

/**
 * 蓝牙数据的字节换算
 */
final class BDataUtil {

    /** 大端字节序的无符号整数，如 {0x01, 0x02} 为 258 */
    static int bytesToInt(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xff);
        }
        return value;
    }
}
