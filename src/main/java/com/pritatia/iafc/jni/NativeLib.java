/*
 * Process-wide access point to the native token checks; callers obtain the single instance through
 * getInstance and call the native methods on it.
 */
package com.pritatia.iafc.jni;

/**
 * 本地库接口：乘车凭证（令牌）校验
 */
public final class NativeLib {

    private static NativeLib instance;

    private NativeLib() {
    }

    /**
     * Synchronized so two threads asking at once still get one instance.
     */
    public static synchronized NativeLib getInstance() {
        if (instance == null) {
            instance = new NativeLib();
        }
        return instance;
    }

    /**
     * 校验本地保存的令牌凭证，返回 0 表示有效，非 0 表示需要联网更新
     */
    public native short checkToken(String tokenInfo);

    /** 上次校验失败的内部错误码 */
    public native short getInternelErrorCode();
}
