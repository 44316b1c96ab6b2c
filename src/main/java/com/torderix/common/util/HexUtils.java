/*
 * Converts between byte arrays and lowercase hex strings, and checks whether a string is hex.
 */
package com.torderix.common.util;

/**
 * 16进制和字节转换
 */
public final class HexUtils {
    /**
     * 字节数组转16进制String
     */
    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        StringBuffer stringBuffer = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // High nibble, then low nibble: byte 0xA5 shifts and masks to 0x0A, giving 'a', then
            // masks to 5, giving "a5"; the masks also drop sign extension.
            stringBuffer.append("0123456789abcdef".charAt((bytes[i] >> 4) & 0x0F))
                    .append("0123456789abcdef".charAt(bytes[i] & 0x0F));
        }
        return stringBuffer.toString();
    }

    /**
     * 检测String是否为16进制表示
     */
    public static boolean isHex(String hex) {
        // Needs at least one character, so an empty string is not hex.
        return hex != null && hex.matches("^[A-Fa-f0-9]+$");
    }

    /**
     * 16进制String转字节数组
     */
    public static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return null;
        }

        // Reads two characters per byte, so an odd trailing character is ignored and "1f3" gives
        // one byte. "ff" parses to 255, which byteValue stores as -1, and non-hex pairs throw
        // NumberFormatException.
        int len = hex.length() / 2;
        byte[] bytes = new byte[len];

        for (int i = 0; i < len; i++) {
            bytes[i] = Integer.valueOf(hex.substring(i * 2, i * 2 + 2), 16).byteValue();
        }
        return bytes;
    }
}
