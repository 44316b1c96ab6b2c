/*
 * Decodes Base64 text into bytes. A static table maps each alphabet character to its 6-bit value
 * and every other byte to -1. decode(String) gathers characters into groups of four, skips line
 * breaks and drops '='. It passes each group to the overload for the number of characters kept and
 * appends the result.
 */
package com.valtafen.util;

public class Base64Decoder {

    /**
     * 'Ā' is char 256, giving one slot for each byte value 0 to 255.
     */
    public static byte[] ByteTable = new byte['Ā'];

    static {
        for (int i = 0; i < 256; i++) {
            ByteTable[i] = -1;
        }
        for (int i = 'A'; i <= 'Z'; i++) {
            ByteTable[i] = (byte) (i - 65);
        }
        for (int i = 'a'; i <= 'z'; i++) {
            // '\032' is 26 and '4' is 52, so 'a' to 'z' map to 26 to 51 and '0' to '9' map to 52
            // to 61; '+' and '/' get 62 and 63.
            ByteTable[i] = (byte) (i + '\032' - 97);
        }
        for (int i = '0'; i <= '9'; i++) {
            ByteTable[i] = (byte) (i + '4' - 48);
        }
        ByteTable['+'] = '>';
        ByteTable['/'] = '?';
        ByteTable['='] = '@';
    }

    public static int getByte(byte b) {
        return ByteTable[b];
    }

    public static byte[] decode(byte b0, byte b1, byte b2, byte b3) {
        return new byte[]{(byte) ((getByte(b0) << 2) | ((getByte(b1) & 0x30) >> 4)), (byte) (((getByte(b1) & 0xF) << 4) | ((getByte(b2) & 0x3C) >> 2)), (byte) (((getByte(b2) & 0x3) << 6) | getByte(b3))};
    }

    /**
     * Three characters carry 18 bits, enough for two whole bytes. Example: "TWE" gives values 19,
     * 22 and 4. The first byte is 19<<2 | (16>>4) = 76|1 = 77, and the second is (22&15)<<4 |
     * (4>>2) = 96|1 = 97.
     */
    public static byte[] decode(byte b0, byte b1, byte b2) {
        return new byte[]{(byte) ((getByte(b0) << 2) | ((getByte(b1) & 0x30) >> 4)), (byte) (((getByte(b1) & 0xF) << 4) | ((getByte(b2) & 0x3C) >> 2))};
    }

    public static byte[] decode(byte b0, byte b1) {
        return new byte[]{(byte) ((getByte(b0) << 2) | ((getByte(b1) & 0x30) >> 4))};
    }

    public static byte[] decode(byte b0) {
        return new byte[]{(byte) (getByte(b0) << 2)};
    }

    public static byte[] decode(String s) {
        byte[] array = new byte[0];
        byte[] inArray = new byte[4];
        byte[] outArray = new byte[0];

        // Null or empty input gives an empty array, not null.
        if (s == null || s.length() == 0) {
            return array;
        }
        int wpos = 0;
        int rpos = 0;
        int flag = 0;

        int rlen = s.length();

        while (true) {
            if (rpos >= rlen) {
                break;
            }

            char c = s.charAt(rpos);

            if (c == '\n' || c == '\r') {
                rpos++;
                continue;
            }

            if (c != '=') {
                inArray[wpos++] = (byte) c;
            }

            rpos++;
            // flag also counts '=', so padding still closes a group of four, while wpos counts
            // only kept characters and so picks the overload.
            flag++;

            // Decode once four characters are read or the input ends
            if (flag >= 4 || rpos == rlen) {

                switch (wpos) {
                    case 4:
                        outArray = decode(inArray[0], inArray[1], inArray[2], inArray[3]);
                        break;
                    case 3:
                        outArray = decode(inArray[0], inArray[1], inArray[2]);
                        break;
                    case 2:
                        outArray = decode(inArray[0], inArray[1]);
                        break;
                    case 1:
                        outArray = decode(inArray[0]);
                        break;
                }

                wpos = 0;
                flag = 0;

                byte[] tmparray = new byte[array.length];
                System.arraycopy(array, 0, tmparray, 0, array.length);
                array = new byte[tmparray.length + outArray.length];
                System.arraycopy(tmparray, 0, array, 0, tmparray.length);
                System.arraycopy(outArray, 0, array, tmparray.length, outArray.length);

            }
        }

        return array;
    }
}
