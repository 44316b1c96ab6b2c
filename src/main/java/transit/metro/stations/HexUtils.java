/*
 * Converts between byte arrays and upper-case hex or bit strings, pads hex to whole bytes, and
 * reads the clock in whole seconds.
 */
package transit.metro.stations;

/**
 * 乘车码数据包的16进制转换
 */
public final class HexUtils {

    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    private HexUtils() {
    }

    /** 大写16进制，每字节两位 */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0x0F drops the sign extension of negative bytes, so (byte) 0xAB gives A
            // then B.
            sb.append(DIGITS[(b >> 4) & 0x0F]).append(DIGITS[b & 0x0F]);
        }
        return sb.toString();
    }

    public static String bytesToHexString(byte[] bytes) {
        return bytesToHex(bytes);
    }

    /** 每字节8位二进制，高位在前 */
    public static String bytesToBinary(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 8);
        for (byte b : bytes) {
            for (int i = 7; i >= 0; i--) {
                sb.append((b >> i) & 1);
            }
        }
        return sb.toString();
    }

    /** 两位一字节；奇数长度时左侧补0 */
    public static byte[] hexToBytes(String hex) {
        // An odd-length string gains a leading zero, so ABC reads as 0A BC; a non-hex pair makes
        // parseInt throw NumberFormatException.
        String even = hex.length() % 2 == 0 ? hex : "0" + hex;
        byte[] bytes = new byte[even.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(even.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /** 最少位数的16进制，补足为偶数位，例如 5 -> "05"，300 -> "012C" */
    public static String intToHex(int value) {
        // Negative values come out as eight two's-complement digits, for example -1 gives
        // FFFFFFFF.
        String hex = Integer.toHexString(value).toUpperCase();
        return hex.length() % 2 == 0 ? hex : "0" + hex;
    }

    public static int currentTimeSeconds() {
        return (int) (System.currentTimeMillis() / 1000L);
    }
}
