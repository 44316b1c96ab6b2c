package com.torderix.sdk.core;

/**
 * Constants used internally by the SDK, such as cryptographic
 * algorithm names and a size limit.
 */
public final class SdkConstants {

    // ---- standard / defaults ----
    /** Default string fallback. */
    public static String defaultValue = "";

    /** Hash algorithm. */
    public static String hashAlgorithm = "SHA1";

    /** Character set. */
    public static String charset = "UTF-8";

    // ---- 加密 (Cipher) ----
    /** Cipher transformation spec. */
    public static String cipherTransformation = "AES/ECB/PKCS5Padding";

    /** Symmetric cipher algorithm. */
    public static String cipherAlgorithm = "AES";

    /** Size limit (2 MB). */
    public static long maxCacheSize = 2 * 1024 * 1024;
}
