/*
 * Implements the log encryption interface for the logging context. String encryption and
 * decryption go through ColorUtil. A failure from ColorUtil is logged and turned into a null
 * result. An empty result from non-empty input is logged as a warning and returned unchanged.
 */
package com.alipay.mobile.tianyanadapter.logging.client;

import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.encrypt.LogEncryptClient;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.tianyanadapter.logging.utils.ColorUtil;

@MpaasClassInfo(ExportJarName = "unknown", Level = "framework", Product = ":android-phone-mobilesdk-tianyanadapter")
public class EncryptClient implements LogEncryptClient {

    private static final String TAG = "TianYanEncryptClient";

    @Override
    public byte[] encrypt(byte[] data) {
        return null;
    }

    @Override
    public byte[] decrypt(byte[] data) {
        return null;
    }


    @Override
    public String encrypt(String value) {
        String encryptValue = null;
        try {
            encryptValue = ColorUtil.encrypt(value);
            // An empty result is still returned to the caller; the warning only marks that
            // non-empty input produced nothing.
            if (TextUtils.isEmpty(encryptValue) && !TextUtils.isEmpty(value)) {
                LoggerFactory.getTraceLogger().warn(TAG, "encrypt value error!! value = " + value);
            }
        } catch (Throwable exception) {
            LoggerFactory.getTraceLogger().error(TAG, exception);
            // Resetting to null ensures a partial result is never returned after an exception.
            encryptValue = null;
        }
        return encryptValue;
    }

    @Override
    public String decrypt(String encryptData) {
        String decryValue = null;
        try {
            decryValue = ColorUtil.decrypt(encryptData);
            // Mirrors encrypt: an empty result from non-empty input is logged but still returned.
            if (TextUtils.isEmpty(decryValue) && !TextUtils.isEmpty(encryptData)) {
                LoggerFactory.getTraceLogger().warn(TAG, "decrypt value error!! value = " + encryptData);
            }
        } catch (Throwable exception) {
            LoggerFactory.getTraceLogger().error(TAG, exception);
            decryValue = null;
        }
        return decryValue;
    }

}
