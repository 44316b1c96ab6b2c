package com.pritatia.iafc.common.utils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64 字符编码：每3字节编为4个字符，不足3字节时以 '=' 补齐
 */
public class CodecUtils extends UuEncoder {

    private static final char[] PEM_ARRAY = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    @Override
    protected void encodeAtom(OutputStream outStream, byte[] buf, int offset, int bufsize) throws IOException {
        int a = buf[offset] & 0xff;
        int b = bufsize > 1 ? buf[offset + 1] & 0xff : 0;
        int c = bufsize > 2 ? buf[offset + 2] & 0xff : 0;
        outStream.write(PEM_ARRAY[a >>> 2]);
        outStream.write(PEM_ARRAY[((a << 4) & 0x30) | (b >>> 4)]);
        outStream.write(bufsize > 1 ? PEM_ARRAY[((b << 2) & 0x3c) | (c >>> 6)] : '=');
        outStream.write(bufsize > 2 ? PEM_ARRAY[c & 0x3f] : '=');
    }
}
