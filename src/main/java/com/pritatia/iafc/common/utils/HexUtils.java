/*
 * Converts hex strings to byte arrays and back, and turns byte arrays into ISO-8859-1 strings, so
 * each byte maps to exactly one character. Hex output is always uppercase. Input is upper-cased
 * before parsing, so both cases are accepted.
 */
package com.pritatia.iafc.common.utils;

import java.io.UnsupportedEncodingException;

public final class HexUtils {
	private static final char[] upperHexChars = "0123456789ABCDEF".toCharArray();
	private static final char[] hexChars = "0123456789ABCDEF".toCharArray();

	public static byte[] hexStringToBytes(String hexString) {
		hexString = hexString.toUpperCase();
		// Integer division drops an odd trailing character; for example, "ABC" gives the single
		// byte 0xAB.
		int length = hexString.length() / 2;
		byte[] result = new byte[length];
		for (int i = 0; i < length; i++) {
			int index = 0 + i * 2;
			int b0 = hexString.charAt(index++);
			b0 = b0 <= '9' ? b0 - '0' : b0 - ('A' - 10);
			b0 = b0 << 4;
			int b1 = hexString.charAt(index);
			// The high nibble is already shifted into b0, and the low nibble is ORed into it; for
			// "3F", (3<<4)|15 = 0x3F.
			b1 = b1 <= '9' ? b0 | (b1 - '0') : b0 | (b1 - ('A' - 10));
			result[i] = (byte) b1;
		}
		return result;
	}

	/**
	 * 字节数组转换为十六进制字符串
	 *
	 * @param b byte型数组
	 * @return 十六进制字符串
	 */
	public static String bytesToHexString(byte[] b) {
		char p[] = new char[b.length << 1];
		for (int x = 0, i = 0; x < b.length; x++) {
			byte v = b[x];
			// The byte is sign-extended when shifted, so the mask keeps only the high nibble; for
			// example, (byte)0xF3 becomes F and then 3.
			p[i++] = upperHexChars[v >> 4 & 0xf];

			p[i++] = upperHexChars[v & 0xf];


		}
		return new String(p);
	}

	private static String bytesToStringWithLength(byte[] src, int length) {
		// Returns null when src is null or empty, when length is not positive, or when src is
		// shorter than length; only the first length bytes are decoded.
		if ((src != null) && (src.length != 0) && (length > 0)) {
			if ((src.length > 0) && (src.length >= length)) {
				String retString = null;
				byte[]  srcNew = new byte[length];
				System.arraycopy(src, 0, srcNew, 0, length);

				try {
					// Java requires every runtime to support ISO-8859-1, so this catch is not
					// reached in practice.
					retString = new String(srcNew, "ISO8859-1");
				} catch (UnsupportedEncodingException e) {
				}
				return retString;
			}
		}
		return null;
	}

	/**
	 * 字节数组转换为字符串格式  通过默认编码方式（ISO8859-1）
	 *
	 * @param src
	 * @return
	 */
	public static String bytesToString(byte[] src) {
		// An empty array gives null, not "".
		return bytesToStringWithLength(src, src.length);
	}
}
