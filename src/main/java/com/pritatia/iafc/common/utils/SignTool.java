package com.pritatia.iafc.common.utils;

import android.util.Base64;

import java.math.BigInteger;

/**
 * 乘车码的签名域：信安裸签名的结果（Base64 的 DER 序列 (r, s)）转为 64 字节 r||s；不是这种结果时返回 null
 */
final class SignTool {

    static byte[] rawSign(String signature) {
        try {
            byte[] der = Base64.decode(signature, Base64.DEFAULT);
            int at = der[1] < 0 ? 2 + (der[1] & 0x7f) : 2;
            byte[] out = new byte[64];
            for (int i = 0; i < 2; i++) {
                if (der[0] != 0x30 || der[at] != 0x02) {
                    return null;
                }
                int length = der[at + 1];
                byte[] value = new BigInteger(1, java.util.Arrays.copyOfRange(der, at + 2, at + 2 + length)).toByteArray();
                int skip = value.length > 32 ? value.length - 32 : 0;
                System.arraycopy(value, skip, out, 32 * i + 32 - (value.length - skip), value.length - skip);
                at += 2 + length;
            }
            return out;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
