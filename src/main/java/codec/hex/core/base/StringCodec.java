/*
 * Turns text into UTF-8 bytes, and bytes into uppercase hex with two characters per byte, so
 * {0x0A, -1} becomes "0AFF".
 */
package codec.hex.core.base;

import java.nio.charset.StandardCharsets;

/**
 * 蓝牙应答数据的编解码：文本转字节，字节转16进制
 */
public final class StringCodec {

    private StringCodec() {
    }

    public static byte[] toBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
