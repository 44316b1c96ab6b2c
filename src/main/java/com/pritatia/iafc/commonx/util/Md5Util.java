/*
 * Produces hex MD5 digests of the input after adding a salt: the stored default user id, the word
 * "finger", or the prefix "PR_PARK_". Each method hashes the salted string's bytes, turns each of
 * the 16 digest bytes into hex, and returns the result, or "" if hashing throws.
 */
package com.pritatia.iafc.commonx.util;

import android.util.Log;

import java.security.MessageDigest;

/**
 * 用于Md5加密的工具类
 *
 */
public final class Md5Util {
   
    /** 使用md5的算法进行加密 */
    public static String md5WithUserId(String plainText) {
        // Reads the user id from default SharedPreferences through AppContext, so AppContext.init
        // must have run, or getContext throws before any hashing.
        plainText += PrefsUtil.getDefaultUserId(AppContext.getContext());
        Log.i("xdq", "encoder");
        String secretCode = "";
        try {
            MessageDigest e = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input hashes the same only
            // where that charset matches.
            byte[] digest = e.digest(plainText.getBytes());
            StringBuilder sb = new StringBuilder();
            byte[] digestBys = digest;
            int digestByLen = digest.length;
            
            for (int i = 0; i < digestByLen; ++i) {
                byte b = digestBys[i];
                // Masking with 255 turns the signed byte into 0..255, so -1 becomes 255 and prints
                // as "ff" rather than as a negative value.
                String temp = Integer.toHexString(b & 255);
                if (temp.length() < 2) {
                    temp = temp + "0";
                }
                
                sb.append(temp);
            }
            
            secretCode = sb.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            
        }
        
        return secretCode;
    }
    public static String md5WithFinger(String plainText){
        // The word is appended, not prefixed, so "abc" is hashed as "abcfinger".
        plainText  += "finger";
        String secretCode = "";
        try {
            MessageDigest e = MessageDigest.getInstance("MD5");
            byte[] digest = e.digest(plainText.getBytes());
            StringBuilder sb = new StringBuilder();
            byte[] digestBys = digest;
            int digestByLen = digest.length;
    
            for (int i = 0; i < digestByLen; ++i) {
                byte b = digestBys[i];
                String temp = Integer.toHexString(b & 255);
                if (temp.length() < 2) {
                    temp = temp + "0";
                }
        
                sb.append(temp);
            }
    
            secretCode = sb.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
    
        }
        return secretCode;
    }
    public static String md5WithParkPrefix(String plainText){
        plainText = "PR_PARK_" + plainText;
        String secretCode = "";
        try {
            MessageDigest e = MessageDigest.getInstance("MD5");
            byte[] digest = e.digest(plainText.getBytes());
            StringBuilder sb = new StringBuilder();
            byte[] digestBys = digest;
            int digestByLen = digest.length;

            for (int i = 0; i < digestByLen; ++i) {
                byte b = digestBys[i];
                String temp = Integer.toHexString(b & 255);
                if (temp.length() < 2) {
                    // Single-digit values get a leading zero, so 0x0a prints as "0a" and the
                    // digest is always 32 characters.
                    temp = "0" + temp;
                }

                sb.append(temp);
            }

            secretCode = sb.toString();
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return secretCode;
    }

}
