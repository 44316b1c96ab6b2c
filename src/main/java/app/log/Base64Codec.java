/*
 * Converts between byte arrays and standard Base64 text using the A–Z, a–z, 0–9, '+' and '/'
 * alphabet with '=' padding. A static initializer fills the two shared lookup tables before any
 * method runs, and both encode and decode read them. decode first compacts its input with
 * removeWhitespace and then rejects anything that is not whole four-character groups. Every
 * malformed input is signalled by returning null rather than by throwing.
 */
package app.log;

/**
 *  base64编解码
 */

public final class Base64Codec {
    /**
     * encode writes this char at padding positions and isPadChar matches it, so because it is a
     * mutable public static, changing it changes both.
     */
    public static char PAD_CHAR = '=';

    /**
     * Indexed by char code and covers only ASCII 0–127, with -1 for every char outside the
     * alphabet; this is why isBase64Char checks c < 128 before indexing.
     */
    public static byte[] DECODE_TABLE = new byte[128];

    /**
     * Indexed by a 6-bit value 0–63; every lookup in encode shifts or masks down to six bits, so
     * the index never leaves that range.
     */
    public static char[] ENCODE_TABLE = new char[64];

    static {
        int i;
        int j;
        // Every ASCII code is marked invalid first, so the loops below only need to fill in the 64
        // alphabet entries.
        for (i = 0; i < 128; i++) {
            DECODE_TABLE[i] = -1;
        }

        // Upper-case letters map to 0–25, e.g. 'C' gives 2; lower case gives 26–51 and digits give
        // 52–61.
        for (i = 'Z'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }

        for (i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }

        for (i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }

        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;

        // This mirrors DECODE_TABLE, so ENCODE_TABLE[DECODE_TABLE[c]] == c for every alphabet
        // char.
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

    public static boolean isBase64Char(char c) {
        // The range test must come first, because a char of 128 or more would index past
        // DECODE_TABLE.
        return ((c < 128) && (DECODE_TABLE[c] != -1));
    }

    public static boolean isPadChar(char c) {
        return (c == PAD_CHAR);
    }

    public static String encode(byte[] raw) {
        if (raw == null) {
            return null;
        }

        int rawBitLength = raw.length * 8;
        if (rawBitLength == 0) {
            return "";
        }

        // 24位一个单位，每个单位对应4个base64字符，不足24位的部分需要填充
        int remainderBits = rawBitLength % 24;
        int groups = rawBitLength / 24;
        // For 5 input bytes there are 40 bits, which give groups = 1 and remainderBits = 16, so
        // the array holds (1 + 1) * 4 = 8 chars, the last of them '='.
        char[] encoded = new char[(remainderBits != 0 ? groups + 1 : groups) * 4];

        int j = 0;
        int b = 0;

        for (int i = 0; i < groups; i++) {
            byte first = raw[j++];
            byte second = raw[j++];
            byte third = raw[j++];

            // Each three-byte group splits into four 6-bit values: the top 6 bits of first; the
            // low 2 bits of first with the top 4 of second; the low 4 bits of second with the top
            // 2 of third; and the low 6 bits of third.
            byte secondLow = (byte) (second & 0xf);
            byte firstLow = (byte) (first & 3);

            // 负数右移后清除符号扩展产生的高位
            int firstShifted = first >> 2;
            // For example, with first = (byte) 0xFF, first >> 2 is -1 (0xFFFFFFFF); XOR 0xc0 gives
            // 0xFFFFFF3F, which casts to byte 63, the correct top six bits.
            if ((first & ~0x7f) != 0) {
                firstShifted ^= 0xc0;
            }
            byte firstHigh = (byte) firstShifted;

            int secondShifted = second >> 4;
            // With second = (byte) 0x80, -128 >> 4 is 0xFFFFFFF8; XOR 0xf0 gives 0xFFFFFF08, which
            // casts to 8.
            if ((second & ~0x7f) != 0) {
                secondShifted ^= 0xf0;
            }
            byte secondHigh = (byte) secondShifted;

            // Here >> binds tighter than ^, so this is (third >> 6) ^ 0xfc; e.g. (byte) 0xC0 gives
            // -1 ^ 0xfc, which casts to 3.
            byte thirdHigh = (byte) ((third & ~0x7f) == 0 ? third >> 6 : third >> 6 ^ 0xfc);

            encoded[b++] = ENCODE_TABLE[firstHigh];
            encoded[b++] = ENCODE_TABLE[firstLow << 4 | secondHigh];
            encoded[b++] = ENCODE_TABLE[secondLow << 2 | thirdHigh];
            // The 0x3f mask keeps the low six bits and also makes the index non-negative when
            // third is a negative byte.
            encoded[b++] = ENCODE_TABLE[third & 0x3f];
        }

        // 剩余字节
        if (remainderBits == 8) {
            byte first = raw[j];
            byte firstLow = (byte) (first & 3);
            int firstShifted = first >> 2;
            byte firstHigh = (byte) ((first & ~0x7f) != 0 ? firstShifted ^ 0xc0 : firstShifted);

            encoded[b++] = ENCODE_TABLE[firstHigh];
            encoded[b++] = ENCODE_TABLE[firstLow << 4];
            encoded[b++] = PAD_CHAR;
            encoded[b] = PAD_CHAR;
        } else if (remainderBits == 16) {
            byte first = raw[j];
            j++;
            byte second = raw[j];
            byte secondLow = (byte) (second & 0xf);
            byte firstLow = (byte) (first & 3);
            int firstShifted = first >> 2;
            byte firstHigh = (byte) ((first & ~0x7f) != 0 ? firstShifted ^ 0xc0 : firstShifted);
            int secondShifted = second >> 4;
            byte secondHigh = (byte) ((second & ~0x7f) != 0 ? secondShifted ^ 0xf0 : secondShifted);

            encoded[b++] = ENCODE_TABLE[firstHigh];
            encoded[b++] = ENCODE_TABLE[secondHigh | firstLow << 4];
            encoded[b++] = ENCODE_TABLE[secondLow << 2];
            encoded[b] = PAD_CHAR;
        }

        return new String(encoded);
    }

    /**
     * An input that is empty or only whitespace decodes to an empty array. The method returns null
     * when s is null, when the stripped length is not a multiple of four, and when any char before
     * the last group falls outside the alphabet. It also returns null when the last group has bad
     * or non-zero padding bits.
     */
    public static byte[] decode(String s) {
        byte[] tail = null;
        if (s == null) {
            return null;
        }

        char[] toDecode = s.toCharArray();

        // removeWhitespace works on this copy in place, so only the indexes below len hold input.
        final int len = removeWhitespace(toDecode);
        if (len % 4 != 0) {
            // 长度必须是4的整数倍
            return null;
        }

        final int times = len / 4;

        if (times == 0) {    // 特殊情况
            return new byte[0];
        }

        // The array is sized for a full final group; the padded cases copy into a shorter array
        // instead of using this one.
        byte[] result = new byte[times * 3];
        int group = 0;
        int i = 0;
        int j = 0;
        for (; group < times - 1; group++) {
            char cFirst = toDecode[i++];
            if (!isBase64Char(cFirst)) {
                return null;
            }
            char cSecond = toDecode[i++];
            if (!isBase64Char(cSecond)) {
                return null;
            }
            char cThird = toDecode[i++];
            if (!isBase64Char(cThird)) {
                return null;
            }
            char cFourth = toDecode[i++];
            if (!isBase64Char(cFourth)) {
                return null;
            }

            byte first = DECODE_TABLE[cFirst];
            byte second = DECODE_TABLE[cSecond];
            byte third = DECODE_TABLE[cThird];
            byte fourth = DECODE_TABLE[cFourth];

            // The 24 bits are rebuilt from the table values, which are 0–63 and never negative, so
            // no sign bits enter the shifts; the byte casts drop the bits shifted above eight.
            result[j++] = (byte) ((first << 2) | (second >> 4));
            result[j++] = (byte) (((second & 0xf) << 4) | ((third >> 2) & 0xf));
            result[j++] = (byte) ((third << 6) | fourth);
        }

        // 最后一组，可能含有填充字符
        char cFirst = toDecode[i++];
        // When the first or second char of the last group is not in the alphabet, no branch runs
        // and tail stays null, so null is returned.
        if (isBase64Char(cFirst)) {
            char cSecond = toDecode[i++];
            if (isBase64Char(cSecond)) {
                byte first = DECODE_TABLE[cFirst];
                byte second = DECODE_TABLE[cSecond];
                char cThird = toDecode[i];
                char cFourth = toDecode[i + 1];

                // 最后四个字符是规范的base64编码
                if (isBase64Char(cThird) && isBase64Char(cFourth)) {
                    byte third = DECODE_TABLE[cThird];
                    byte fourth = DECODE_TABLE[cFourth];
                    result[j++] = (byte) ((first << 2) | (second >> 4));
                    result[j++] = (byte) (((second & 0xf) << 4) | ((third >> 2) & 0xf));
                    result[j] = (byte) (fourth | (third << 6));
                    return result;
                }

                // Two '=' leave one output byte. With "QQ==", both values are 16, so the byte is
                // 16 << 2 | 16 >> 4 = 65. The low four bits of the second char must be zero, as
                // encode writes them.
                if (isPadChar(cThird) && isPadChar(cFourth)) {
                    if ((second & 0xf) != 0) {
                        // 待填充字节对应的低地位为0，否则返回
                        return null;
                    }

                    // group equals times - 1 here, so copied counts the bytes from the full groups
                    // and also equals j.
                    int copied = group * 3;
                    byte[] tmp = new byte[copied + 1];
                    System.arraycopy(result, 0, tmp, 0, copied);
                    tmp[j] = (byte) ((first << 2) | (second >> 4));
                    return tmp;
                }

                // One '=' leaves two output bytes, and the low two bits of the third char must be
                // zero. A '=' in third place followed by a non-pad char matches no branch, so null
                // is returned.
                if (!isPadChar(cThird) && isPadChar(cFourth)) {
                    byte third = DECODE_TABLE[cThird];
                    if ((third & 3) != 0) {
                        // 待填充字节对应的低地位为0，否则返回
                        return null;
                    }

                    int copied = group * 3;
                    tail = new byte[copied + 2];
                    System.arraycopy(result, 0, tail, 0, copied);
                    tail[j] = (byte) ((first << 2) | (second >> 4));
                    tail[j + 1] = (byte) (((third >> 2) & 0xf) | ((second & 0xf) << 4));
                }
            }
        }

        return tail;
    }

    /**
     * Shifts each non-whitespace char left over the gaps and returns the new logical length;
     * entries from that length onward keep their old contents. A null array counts as length 0.
     */
    public static int removeWhitespace(char[] chars) {
        if (chars == null) {
            return 0;
        }

        // 非空白字符数目
        int index = 0;
        int charLength = chars.length;

        for (int i = 0; i < charLength; i++) {
            if (!isWhitespace(chars[i])) {
                chars[index++] = chars[i];
            }
        }

        return index;
    }

    // 判断是否是空白字符
    public static boolean isWhitespace(char c) {
        // Only space, CR, LF and tab count, so any other whitespace stays in and then fails
        // isBase64Char during decode.
        return (c == ' ' || c == '\r' || c == '\n' || c == '\t');
    }
}
