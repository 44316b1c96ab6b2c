// Stand-in for the SDK's key-part source: each call makes a fresh random 16-character AES key, split as AesUtils joins it.
package com.webank.normal.tools.secure;

import java.security.SecureRandom;

public final class KeyParts {
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private KeyParts() {
    }

    private static String random(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(ALPHABET.charAt(RANDOM.nextInt(ALPHABET.length())));
        }
        return sb.toString();
    }

    /** The 4 characters put into the base. */
    public static String keyPart() {
        return random(4);
    }

    /** The 12 characters around the part, so the key is 16 bytes (AES-128). */
    public static String keyBase() {
        return random(12);
    }

    /** Where the part goes into the base: 0..12. */
    public static int insertIndex() {
        return RANDOM.nextInt(13);
    }
}
