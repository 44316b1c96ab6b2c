/*
 * Static wrappers around EncryptDataUtils that never throw. They return null for empty input or
 * for any throwable, logging each case. An empty result from the underlying call is logged but
 * returned unchanged.
 */
package com.alipay.android.phone.mobilesdk.storage.encryption;

import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.security.EncryptDataUtils;

/**
 * @description 安全加解密服务
 * 
 */
public class AlipaySecurityEncryptor {

    private static final String TAG = "AlipaySecurityEncryptor";
    
    /**
     * 加密
     * @param rawStr 待加密的字符串
     * @return 加密后的字符串
     */
    public static String encrypt( String rawStr) {
        String encryptedData = null;
        try {
            // Null and "" both short-circuit to null without calling the encryptor.
            if (TextUtils.isEmpty(rawStr)) {
                LoggerFactory.getTraceLogger().info(TAG, "encrypt content is null");
                return null;
            }

            //加密结果
            String encriptJson = EncryptDataUtils.encrypt(rawStr);

            // Only logs; an empty result is still returned, so callers may receive "" rather than
            // null.
            if (TextUtils.isEmpty(encriptJson)) {
                LoggerFactory.getTraceLogger().info(TAG, "encrypt result is null");
            }

            encryptedData = encriptJson;
        } catch (Throwable e) {
            // Catches Throwable, so Errors from the underlying library also end in a null return.
            LoggerFactory.getTraceLogger().error(TAG, "encrypt got exception, return null", e);
            return null;
        }
        return encryptedData;
    }
    
    /**
     * 解密
     */
    public static String decryptString(String encryptData) {
        String decryptedData = null;
        try {
            // Null and "" short-circuit to null, matching encrypt.
            if (TextUtils.isEmpty(encryptData)) {
                LoggerFactory.getTraceLogger().info(TAG, "decrypt content is null");
                return null;
            }

          
            String jsonResult = EncryptDataUtils.decrypt(encryptData);

            // As in encrypt, an empty decryption result is logged but passed through unchanged.
            if (TextUtils.isEmpty(jsonResult)) {
                LoggerFactory.getTraceLogger().info(TAG, "decrypt result is null");
            }

            decryptedData = jsonResult;
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error(TAG, "encrypt got exception, return null", e);
            return null;
        }
        return decryptedData;
    }
    
}
