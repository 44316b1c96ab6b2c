/*
 * Computes the MD5 digest of a string's default-charset bytes and returns it as 32 lowercase hex
 * characters. It returns null if anything throws, such as for a null input.
 */
package com.zenvono.library.stations;

import java.security.MessageDigest;

public final class Md5Util {
	public Md5Util() {
	}

	public static final String md5(String s) {
		char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
		String result = null;
		try {
			byte[] a = s.getBytes();
			MessageDigest mdslave = MessageDigest.getInstance("MD5");
			mdslave.update(a);
			byte[] tmp = mdslave.digest();
			int j = tmp.length;
			char[] str = new char[j << 1];
			int k = 0;
			for(int i = 0; i < j; ++i) {
				byte c = tmp[i];
				int next = k + 1;
				// Each digest byte fills two slots, high nibble then low nibble, so k advances by
				// two per byte.
				str[k] = hexDigits[c >>> 4 & 0xf];
				k = next + 1;
				str[next] = hexDigits[c & 0xf];
			}
			result = new String(str);
		}
		catch (Exception e) {}

		return result;
	}
}
