/*
 * Computes MD5 over bytes given as hex and returns the digest as 32 uppercase hex characters,
 * using HexUtils for both conversions.
 */
package com.pritatia.iafc.common.utils;

import java.security.MessageDigest;

import com.pritatia.iafc.common.utils.HexUtils;

public final class Md5Utils {

	/**
	 * 对十六进制字符串表示的数据求MD5
	 *
	 * @param hex 十六进制字符串
	 * @return 十六进制的MD5摘要
	 * @throws Exception
	 */
	public static String md5(String hex) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(HexUtils.hexStringToBytes(hex));
		return HexUtils.bytesToHexString(md.digest());
	}
}
