package com.alipay.mobile.common.logging.util;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "lib", Product = ":android-phone-mobilesdk-logging")
final public class Base64 {

    /**
     * This array is a lookup table that translates 6-bit positive integer index values into their "Base64 Alphabet" equivalents as specified in
     * Table 1 of RFC 2045.
     */
    private static final char encodeTable[] = new char[64];
    /**
     * This array is a lookup table that translates unicode characters drawn from the "Base64 Alphabet" (as specified in Table 1 of RFC 2045) into their
     * 6-bit positive integer equivalents. Characters that are not in the Base64 alphabet but fall within the bounds of the array are translated to -1.
     */
    private static final byte decodeTable[] = new byte[128];

    static {

        // Every entry starts at -1, so any character not assigned below is rejected by
        // isBase64Char.
        for (int i = 0; i < 128; i++)
            decodeTable[i] = -1;

        // Maps 'A'..'Z' (65..90) to 0..25. The next loops map 'a'..'z' to 26..51 and '0'..'9' to
        // 52..61.
        for (int i = 90; i >= 65; i--)
            // A-Z
            decodeTable[i] = (byte) (i - 65);
        for (int i = 122; i >= 97; i--)
            // a-z
            decodeTable[i] = (byte) (i - 97 + 26);
        for (int i = 57; i >= 48; i--)
            // 0-9
            decodeTable[i] = (byte) (i - 48 + 52);
        decodeTable['+'] = 62;
        decodeTable['/'] = 63;

        for (int i = 0; i <= 25; i++)
            // A-Z
            encodeTable[i] = (char) ('A' + i);
        for (int i = 26, j = 0; i <= 51; i++, j++)
            // a-z
            encodeTable[i] = (char) ('a' + j);
        for (int i = 52, j = 0; i <= 61; i++, j++)
            // 0-9
            encodeTable[i] = (char) ('0' + j);
        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }

    private static boolean isWhitespace(char octect) {
        return (octect == ' ' || octect == '\r' || octect == '\n' || octect == '\t');
    }

    private static boolean isPadding(char octect) {
        return (octect == '=');
    }

    private static boolean isBase64Char(char octect) {
        // The < 128 check stops non-ASCII characters from indexing past the 128-entry table.
        return (octect < 128 && decodeTable[octect] != -1);
    }

    /**
     * return a Base64 encoded string from data.
     *
     * @param binaryData Array containing binaryData to encode.
     * @return Encoded data, as a string.
     */
    public static String encode(byte[] binaryData) {
        if (binaryData == null) {
            return null;
        }

        // Example: 5 bytes are 40 bits, which gives 1 full triplet, 16 leftover bits and 2
        // quartets, so 8 output characters.
        int lengthDataBits = binaryData.length * 8;
        if (lengthDataBits == 0) {
            return "";
        }

        int fewerThan24bits = lengthDataBits % 24;
        int numberTriplets = lengthDataBits / 24;
        int numberQuartets = fewerThan24bits != 0 ? numberTriplets + 1 : numberTriplets;
        char encodedData[] = new char[numberQuartets * 4];
        byte k, l, b1, b2, b3;

        int encodedIndex = 0;
        int dataIndex = 0;
        int i = 0;
        for (i = 0; i < numberTriplets; i++) {
            b1 = binaryData[dataIndex++];
            b2 = binaryData[dataIndex++];
            b3 = binaryData[dataIndex++];
            l = (byte) (b2 & 0x0f);
            k = (byte) (b1 & 0x03);
            // Java's >> sign-extends a negative byte. The XOR clears the copied-in sign bits so
            // the index stays within 0..63. For example, 0xFF >> 2 is -1, and -1 ^ 0xC0 is 0x3F
            // (63).
            byte val1 = ((b1 & (byte)0x80) == 0) ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ (byte)0xc0);
            byte val2 = ((b2 & (byte)0x80) == 0) ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ (byte)0xf0);
            byte val3 = ((b3 & (byte)0x80) == 0) ? (byte) (b3 >> 6) : (byte) ((b3) >> 6 ^ (byte)0xfc);
            encodedData[encodedIndex++] = encodeTable[val1];
            // k << 4 puts the low two bits of b1 above the four high bits of b2.
            encodedData[encodedIndex++] = encodeTable[val2 | (k << 4)];
            encodedData[encodedIndex++] = encodeTable[(l << 2) | val3];
            encodedData[encodedIndex++] = encodeTable[b3 & 0x3f];
        }

        // form digested data with respect to rollovers.
        if (fewerThan24bits == 8) {
            b1 = binaryData[dataIndex];
            k = (byte) (b1 & 0x03);
            byte val1 = ((b1 & (byte)0x80) == 0) ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ (byte)0xc0);
            encodedData[encodedIndex++] = encodeTable[val1];
            // With one leftover byte, its 8 bits fill two characters and two '=' pad the quartet.
            encodedData[encodedIndex++] = encodeTable[k << 4]; // rest
            encodedData[encodedIndex++] = '=';
            encodedData[encodedIndex++] = '=';
        } else if (fewerThan24bits == 16) {
            b1 = binaryData[dataIndex];
            b2 = binaryData[dataIndex + 1];
            l = (byte) (b2 & 0x0f);
            k = (byte) (b1 & 0x03);

            byte val1 = ((b1 & (byte)0x80) == 0) ? (byte) (b1 >> 2) : (byte) ((b1) >> 2 ^ (byte)0xc0);
            byte val2 = ((b2 & (byte)0x80) == 0) ? (byte) (b2 >> 4) : (byte) ((b2) >> 4 ^ (byte)0xf0);

            encodedData[encodedIndex++] = encodeTable[val1];
            encodedData[encodedIndex++] = encodeTable[val2 | (k << 4)];
            encodedData[encodedIndex++] = encodeTable[l << 2];
            encodedData[encodedIndex++] = '=';
        }
        return new String(encodedData);
    }

    /**
     * return an array with decoded data.
     *
     * @param encoded encoded data as an string.
     * @return Decoded data in an Binary array.
     */
    public static byte[] decode(String encoded) {
        if (encoded == null) {
            return null;
        }

        char[] base64Data = encoded.toCharArray();
        // remove white spaces
        int len = removeWhitespace(base64Data);
        // Once whitespace is removed, the length must be a multiple of 4, otherwise the result is
        // null.
        if (len % 4 != 0) {
            return null;// should be divisible by four
        }

        int numberQuadruple = (len / 4);
        if (numberQuadruple == 0) {
            return new byte[0];
        }
        byte decodedData[] = null;
        byte b1 = 0, b2 = 0, b3 = 0, b4 = 0;
        char d1, d2, d3, d4;
        int i = 0;
        int encodedIndex = 0;
        int dataIndex = 0;
        // Sized for a full final quartet. It is copied into a shorter array when padding is found.
        decodedData = new byte[(numberQuadruple) * 3];
        // Every quartet except the last must be pure alphabet. '=' is accepted only in the last
        // two positions of the final quartet.
        for (; i < numberQuadruple - 1; i++) {
            if (!isBase64Char((d1 = base64Data[dataIndex++])) || !isBase64Char((d2 = base64Data[dataIndex++]))
                    || !isBase64Char((d3 = base64Data[dataIndex++]))
                    || !isBase64Char((d4 = base64Data[dataIndex++]))) {
                return null;// if found "no data" just return null
            }
            b1 = decodeTable[d1];
            b2 = decodeTable[d2];
            b3 = decodeTable[d3];
            b4 = decodeTable[d4];
            decodedData[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
            decodedData[encodedIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
            decodedData[encodedIndex++] = (byte) (b3 << 6 | b4);
        }

        if (!isBase64Char((d1 = base64Data[dataIndex++])) || !isBase64Char((d2 = base64Data[dataIndex++]))) {
            return null;// if found "no data" just return null
        }

        b1 = decodeTable[d1];
        b2 = decodeTable[d2];

        d3 = base64Data[dataIndex++];
        d4 = base64Data[dataIndex++];
        if (!isBase64Char(d3) || !isBase64Char(d4)) {// Check if they are PAD characters
            if (isPadding(d3) && isPadding(d4)) {// Two PAD e.g. 3c[Pad][Pad]
                // Rejects encodings whose unused low bits are not zero, so each byte sequence has
                // only one accepted encoding.
                if ((b2 & 0xf) != 0)// last 4 bits should be zero
                    return null;
                // Here i equals numberQuadruple - 1, so i * 3 bytes come from the full quartets
                // and one more byte comes from this one.
                byte[] tmp = new byte[i * 3 + 1];
                System.arraycopy(decodedData, 0, tmp, 0, i * 3);
                tmp[encodedIndex] = (byte) (b1 << 2 | b2 >> 4);
                return tmp;
            } else if (isBase64Char(d3) && isPadding(d4)) {// One PAD e.g. 3cQ[Pad]
                b3 = decodeTable[d3];
                if ((b3 & 3) != 0)// last 2 bits should be zero
                    return null;
                byte[] tmp = new byte[i * 3 + 2];
                System.arraycopy(decodedData, 0, tmp, 0, i * 3);
                tmp[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
                tmp[encodedIndex] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
                return tmp;
            } else {
                // This also rejects '=' followed by a data character.
                return null;// an error like "3c[Pad]r", "3cdX", "3cXd", "3cXX"
                // where X is non data
            }
        } else { // No PAD e.g 3cQl
            b3 = decodeTable[d3];
            b4 = decodeTable[d4];
            decodedData[encodedIndex++] = (byte) (b1 << 2 | b2 >> 4);
            decodedData[encodedIndex++] = (byte) (((b2 & 0xf) << 4) | ((b3 >> 2) & 0xf));
            decodedData[encodedIndex++] = (byte) (b3 << 6 | b4);

        }
        return decodedData;
    }

    /**
     * Compacts in place and returns the new length. Characters past that length are stale
     * leftovers.
     */
    private static int removeWhitespace(char[] data) {
        if (data == null) {
            return 0;
        }

        // count characters that's not whitespace
        int newSize = 0;
        int len = data.length;
        for (int i = 0; i < len; i++) {
            if (!isWhitespace(data[i])) {
                data[newSize++] = data[i];
            }
        }
        return newSize;
    }

}
