/*
 * Conversions between byte arrays and text: uppercase hex, 8-digit binary, per-byte chars,
 * even-length hex for an int, and a seconds timestamp. The hex methods share the alphabet
 * 0123456789ABCDEF, so hexToBytes reads what toHexString writes.
 */
package com.zenvono.library.stations;

import java.util.Calendar;
import java.util.Locale;

public final class ByteUtil {
	public ByteUtil() { }

	/**
	 * Takes the low nibble of b[0] and both nibbles of b[1], e.g. {0x01, 0x2F} gives "12F"; it
	 * needs at least two bytes.
	 */
	public static String toCompactHex(byte[] b) {
		return new StringBuilder(3)
				.append("0123456789ABCDEF".charAt(b[0] & 15))
				.append("0123456789ABCDEF".charAt(b[1] >> 4 & 15))
				.append("0123456789ABCDEF".charAt(b[1] & 15)).toString();
	}

	public static String toBinaryString(byte[] bytes) {
		StringBuilder builder = new StringBuilder();
		byte[] source = bytes;
		int count = bytes.length;
		for(int i = 0; i < count; ++i) {
			byte b = source[i];
			// Adding 256 forces nine binary digits whose leading 1 is cut, e.g. 5 becomes 261,
			// "100000101", then "00000101".
			builder.append(Integer.toBinaryString((b & 255) + 256).substring(1));
		}
		return builder.toString();
	}

	public static String toHexString(byte[] b) {
		int j;
		StringBuilder sb3 = new StringBuilder(b.length << 1);
		j = 0;
		for(int n = b.length; j < n; ++j) {
			byte Q1 = (byte)(b[j] >> 4 & 15);
			sb3.append("0123456789ABCDEF".charAt(Q1));
			byte Q0 = (byte)(b[j] & 15);
			sb3.append("0123456789ABCDEF".charAt(Q0));
		}
		return sb3.toString();
	}

	/**
	 * Casts each byte straight to char, so 0x41 gives 'A' but negative bytes sign-extend, e.g.
	 * 0x80 becomes U+FF80.
	 */
	public static String toAsciiString(byte[] b) {
		StringBuffer sb3 = new StringBuffer("");
		for (int j = 0; j < b.length; ++j) {
			sb3.append((char) b[j]);
		}
		return sb3.toString();
	}

	/**
	 * Reads pairs of uppercase hex digits, e.g. "1A2B" gives {0x1A, 0x2B}; an odd trailing digit
	 * is ignored.
	 */
	public static byte[] hexToBytes(String hexString) {
		int s = hexString.length() / 2;
		byte[] result = new byte[s];
		for(int i = 0; i < s; ++i) {
			int pos = i << 1;
			byte high = (byte) ("0123456789ABCDEF".indexOf(hexString.charAt(pos)) << 4);
			result[i] = (byte)(high | "0123456789ABCDEF".indexOf(hexString.charAt(pos + 1)));
		}
		return result;
	}

	/**
	 * Pads to an even digit count, e.g. 255 gives "FF" and 256 gives "0100"; negatives give eight
	 * digits.
	 */
	public static String intToHex(int testInt) {
		String thisStr = Integer.toHexString(testInt);
		if ((thisStr.length() % 2)!= 0) {
			thisStr = "0" + thisStr;
		}
		return thisStr.toUpperCase();
	}

	public static int currentTimestamp() {
		// Adds 28,800,000 ms (eight hours) to epoch milliseconds, converts to whole seconds, then
		// narrows to int.
		long time_s = (Calendar.getInstance(Locale.CHINA).getTimeInMillis() + 28800000L) / 1000L;
		return (int) time_s;
	}

}
