/*
 * Converts between byte arrays and Base64 text over the A-Z, a-z, 0-9, '+', '/' alphabet with '='
 * padding. A static initializer fills the 128-entry decode table and the 64-entry encode table
 * that both methods read, so neither method keeps any other state. encode maps each 3 bytes to 4
 * characters and pads a 1- or 2-byte tail. decode strips whitespace, validates length, characters
 * and padding, and answers null for malformed input.
 */
package com.pritatia.iafc.common.utils;

public final class Base64Codec {

    private final static char PAD_CHAR = '=';
    // Decode table
    private final static byte[] DECODE_TABLE = new byte[128];
    // Encode table
    private final static char[] ENCODE_TABLE = new char[64];

    // 对表进行初始化。 Static Initialization
    static {
        int i, j;

        // Populate the decode table
        for (i = 0; i < 128; i++) {
            // -1 marks every code point outside the alphabet, and isBase64Char relies on it; the
            // loops below overwrite only the 64 valid entries.
            DECODE_TABLE[i] = -1;
        }

        for (i = ((byte) 'Z'); i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }

        for (i = ((byte) 'z'); i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }

        for (i = ((byte) '9'); i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }

        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;

        // Populate the encode table: A-Z, a-z, 0-9, then '+' and '/'
        for (i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (char) ('A' + i);
        }

        for (i = 26, j = 0; i <= 51; i++, j++) {
            ENCODE_TABLE[i] = (char) ('a' + j);
        }

        for (i = 52, j = 0; i <= 61; i++, j++) {
            ENCODE_TABLE[i] = (char) ('0' + j);
        }

        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    private static boolean isPadding(char octect) {
        return octect == PAD_CHAR;    // 61
    }

    /**
     * The < 128 test runs first, so non-ASCII characters are rejected before they can index past
     * the table.
     */
    private static boolean isBase64Char(char octect) {
        return (octect < 128 && DECODE_TABLE[octect] != -1);
    }

    /**
     * Encodes the bytes as Base64 with '=' padding; null input gives null, empty input gives "".
     */
    public static String encode(byte[] binaryData) {

        if (binaryData == null) {
            return null;
        }

        int lengthDataBits = binaryData.length << 3;// len * 8
        if (lengthDataBits == 0) {
            return "";
        }

        // For example, 5 bytes are 40 bits: 40 % 24 = 16 leftover bits and 1 full group, so 2
        // quartets and 8 characters.
        int fewerThan24bits = lengthDataBits % 24;// 不足 24 位的余数
        int numberTriplets = lengthDataBits / 24;// 完整的 24 位分组数
        int numberQuartet = fewerThan24bits != 0 ? numberTriplets + 1 : numberTriplets;
        char encodedData[] = null;

        encodedData = new char[numberQuartet << 2];

        byte k, l, b1, b2, b3;

        int encodedIndex = 0;
        int dataIndex = 0;


        // 处理 分区 同表索引
        for (int i = 0; i < numberTriplets; i++) {
            b1 = binaryData[dataIndex++];
            b2 = binaryData[dataIndex++];
            b3 = binaryData[dataIndex++];

            l = (byte) (b2 & 0x0f);
            k = (byte) (b1 & 0x03);

            // Shift right with the sign-extended bits cleared
            byte val1 = ((b1 & ~0x7f) == 0) ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
            // Java's >> sign-extends negative bytes and the XOR clears the copied bits: for b2 =
            // 0xF0 (-16), -16 >> 4 = -1, and (byte) (-1 ^ 0xf0) = 0x0F = 15, which matches an
            // unsigned shift.
            byte val2 = ((b2 & ~0x7f) == 0) ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xf0);
            byte val3 = ((b3 & ~0x7f) == 0) ? (byte) (b3 >> 6) : (byte) ((b3) >> 6 ^ 0xfc);

            encodedData[encodedIndex++] = ENCODE_TABLE[val1];
            encodedData[encodedIndex++] = ENCODE_TABLE[val2 | (k << 4)];
            encodedData[encodedIndex++] = ENCODE_TABLE[(l << 2) | val3];
            encodedData[encodedIndex++] = ENCODE_TABLE[b3 & 0x3f];
        }

        // Encode the remaining 1 or 2 bytes with padding
        switch (fewerThan24bits) {
            // One leftover byte fills a character and a half, so two '=' follow; for example, 77
            // gives 77 >> 2 = 19 and (77 & 3) << 4 = 16, which encodes as "TQ==".
            case 8: // one trailing byte
                b1 = binaryData[dataIndex];
                k = (byte) (b1 & 0x03);
                byte val1 = (((b1 & 0x80) == 0) ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0));
                encodedData[encodedIndex++] = ENCODE_TABLE[val1];
                encodedData[encodedIndex++] = ENCODE_TABLE[k << 4];
                encodedData[encodedIndex++] = PAD_CHAR;
                encodedData[encodedIndex++] = PAD_CHAR;
                break;
            // For example, bytes 77 and 97 give 19, then 97 >> 4 | 1 << 4 = 22, then (97 & 0x0f)
            // << 2 = 4, then '=', which encodes as "TWE=".
            case 16:// two trailing bytes
                b1 = binaryData[dataIndex];
                b2 = binaryData[dataIndex + 1];
                l = (byte) (b2 & 0x0f);
                k = (byte) (b1 & 0x03);

                val1 = ((b1 & 0x80) == 0) ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ 0xc0);
                byte val2 = ((b2 & 0x80) == 0) ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ 0xf0);

                encodedData[encodedIndex++] = ENCODE_TABLE[val1];
                encodedData[encodedIndex++] = ENCODE_TABLE[val2 | (k << 4)];
                encodedData[encodedIndex++] = ENCODE_TABLE[l << 2];
                encodedData[encodedIndex++] = PAD_CHAR;
                break;
        }

        return new String(encodedData);
    }

    /**
     * Returns an empty array for empty or all-whitespace text. Returns null for null input, a
     * length not divisible by four, any non-alphabet character, misplaced padding, or nonzero
     * spare bits in a padded group.
     */
    public static byte[] decode(String encoded) {

        if (encoded == null) {
            return null;
        }

        char[] base64Data = encoded.toCharArray();

        ///////////////////////去掉空白字符/////////////////////////
        int len = (base64Data == null) ? 0 : base64Data.length;
        // Space, CR, LF and tab are squeezed out in place; n counts the kept characters and only
        // base64Data[0..n) is read later, so any other character stays and fails validation.
        int n = 0;
        for (int i = 0; i < len; i++) {
            boolean isSpace = base64Data[i] == ' ' || base64Data[i] == '\r' || base64Data[i] == '\n' || base64Data[i] == '\t';
            if (!isSpace) {
                base64Data[n++] = base64Data[i];
            }
        }
        ///////////////////////////////////////////////////////////

        if (n % 4 != 0) {
            return null;
        }

        int numberQuadruple = (n / 4);

        if (numberQuadruple == 0) {
            return new byte[0];
        }

        byte decodedData[];

        int dataIndex = 0;
        int encodedIndex = 0;

        char d1, d2, d3, d4;

        byte byte1, k, byte2, byte3, byte4;

        // Sized for three bytes per group; the padded endings return a shorter copy instead of
        // this array.
        decodedData = new byte[numberQuadruple * 3];

        int i;
        // Every group but the last must hold four alphabet characters, so '=' before the final
        // group returns null; after the loop i is numberQuadruple - 1.
        for (i = 0; i < numberQuadruple - 1; i++) {
            d1 = base64Data[dataIndex++];
            d2 = base64Data[dataIndex++];
            d3 = base64Data[dataIndex++];
            d4 = base64Data[dataIndex++];

            if (!isBase64Char(d1) || !isBase64Char(d2) ||
                    !isBase64Char(d3) || !isBase64Char(d4)) {
                return null;
            }

            byte1 = DECODE_TABLE[d1];
            byte2 = DECODE_TABLE[d2];
            byte3 = DECODE_TABLE[d3];
            byte4 = DECODE_TABLE[d4];

            decodedData[encodedIndex++] = (byte) ((byte1 << 2) | (byte2 >> 4));
            decodedData[encodedIndex++] = (byte) ((byte2 & 0x0f) << 4 | ((byte3 >> 2) & 0x0f));
            decodedData[encodedIndex++] = (byte) ((byte3 << 6) | (byte4));
        }


        d1 = base64Data[dataIndex++];
        d2 = base64Data[dataIndex++];

        if (isBase64Char(d1) && isBase64Char(d2)) {
            byte1 = DECODE_TABLE[d1];
            byte2 = DECODE_TABLE[d2];
            d3 = base64Data[dataIndex++];
            d4 = base64Data[dataIndex++];
            if (isBase64Char(d3) && isBase64Char(d4)) {// No padding, e.g. 3cQl

                byte3 = DECODE_TABLE[d3];
                byte4 = DECODE_TABLE[d4];
                decodedData[encodedIndex++] = (byte) ((byte1 << 2) | (byte2 >> 4));
                decodedData[encodedIndex++] = (byte) ((byte2 & 0x0f) << 4 | ((byte3 >> 2) & 0x0f));
                decodedData[encodedIndex++] = (byte) ((byte3 << 6) | (byte4 >> 0));


            } else if (isPadding(d3) && isPadding(d4)) {// Two padding chars, e.g. 3c==

                // Two pads keep only the top 2 bits of the second value, so its low 4 bits must be
                // zero: "TQ==" (16) passes and "TR==" (17) returns null.
                k = (byte) (byte2 & 0x0f);
                if (k != 0) {
                    return null;

                }

                // i * 3 equals encodedIndex, the count of bytes from full groups, so the last byte
                // goes right after the copied ones.
                byte[] tmp = new byte[i * 3 + 1];
                System.arraycopy(decodedData, 0, tmp, 0, i * 3);
                tmp[encodedIndex] = (byte) ((byte1 << 2) | (byte2 >> 4));


                return tmp;
            } else if (isBase64Char(d3) && isPadding(d4)) {// One padding char, e.g. 3cH=

                byte3 = DECODE_TABLE[d3];
                // One pad leaves 2 spare bits in the third value: "TWE=" (4 & 3 = 0) passes and
                // "TWF=" (5) returns null.
                k = (byte) (byte3 & 0x03);
                if (k != 0) {
                    return null;
                }

                byte[] tmp = new byte[i * 3 + 2];
                System.arraycopy(decodedData, 0, tmp, 0, i * 3);
                tmp[encodedIndex++] = (byte) ((byte1 << 2) | (byte2 >> 4));
                tmp[encodedIndex++] = (byte) ((byte2 & 0x0f) << 4 | ((byte3 >> 2) & 0x0f));
                return tmp;
            } else {
                return null;
            }
        } else { // an error like "c%Co"
            return null;
        }

        return decodedData;
    }
}
