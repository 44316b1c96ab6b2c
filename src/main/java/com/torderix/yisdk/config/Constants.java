package com.torderix.yisdk.config;

/**
 * Static, mutable holders for the app secret, the app key and an integer version that defaults to
 * 0.
 */
public final class Constants {
	public static final class Values {
		public static String appSecret;
		public static String appKey;
		public static int version = 0;
	}
}
