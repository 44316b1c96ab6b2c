/*
 * Signs UTF-8 text through RsaSigner and generates random 8-digit strings.
 */
package com.pritatia.iafc.common.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;

public final class SignUtils {

	// RSA签名
	public static String sign(String cont, String privateKey, String algorithm) {
		String ret = null;
		CharSequence[] charSequences = { algorithm, cont, privateKey };
		// The flag stays true only when algorithm, cont and privateKey are all non-empty.
		// Otherwise the method logs a warning with the key masked and returns null.
		boolean isParamlose = true;
		for (int i = 0; i < charSequences.length; i++) {
			if(TextUtils.isEmpty(charSequences[i])){
				isParamlose = false;
				break;
			}
		}
		if (!isParamlose) {
			Log.w("BWT", String.format("for sign!!! params is empty!!!! "
					+ "signature is null!!!! \n "
					+ "{signType:%s , data:%s, privateKey:%s }", algorithm,
					cont, "***"));
			return null;
		}

		byte[] data;
		try {
			data = cont.getBytes("utf-8");
			// Only the exact string "RSA" selects SHA-1 signing; any other algorithm goes to
			// SHA-256.
			if ("RSA".equals(algorithm)) {
				ret = RsaSigner.signSha1(data, privateKey);
			} else {
				ret = RsaSigner.signSha256(data, privateKey);
			}
			if (TextUtils.isEmpty(ret)) {
				Log.w("BWT", String.format("for sign!!!  signature is null!!!! "
						+ "\n {signType:%s , data:%s, privateKey:%s }",
						algorithm, cont, "***"));
			}
		} catch (UnsupportedEncodingException e) {
			// ret is still null here, so the caller gets null.
			e.printStackTrace();
		}

		return ret;
	}

	private final static String SET = "0123456789";

	public static String randomDigits() {
		// Math.random() lies in [0,1), so rnd*10 truncates to an index from 0 to 9; for example,
		// 0.57 gives '5'. Leading zeros are kept, so the result always has 8 characters.
		double rangeMax = 8d;
		double rnd = 0d;
		int ind = 0;
		int nSETLength = SET.length();
		StringBuilder randomValue = new StringBuilder();
		while (ind < rangeMax) {
			rnd = Math.random();
			ind++;
			randomValue.append(SET.charAt((int) (rnd * nSETLength)));
		}
		return randomValue.toString();
	}
}
