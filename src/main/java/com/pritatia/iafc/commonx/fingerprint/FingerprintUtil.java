package com.pritatia.iafc.commonx.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

import com.pritatia.iafc.commonx.util.PrefsUtil;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 系统已录入指纹的摘要：开启指纹登录时保存，登录前比较，指纹增删后需重新开启
 */
public final class FingerprintUtil {

    /** 已录入指纹的编号，以逗号分隔；读不到时为 "" */
    public static String getFingerprintInfoString(Context context) {
        FingerprintManager fm = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        StringBuilder info = new StringBuilder();
        try {
            Method enrolled = FingerprintManager.class.getMethod("getEnrolledFingerprints");
            List<?> fingerprints = (List<?>) enrolled.invoke(fm);
            if (fingerprints != null) {
                for (Object fingerprint : fingerprints) {
                    Method id = fingerprint.getClass().getMethod("getBiometricId");
                    info.append(id.invoke(fingerprint)).append(',');
                }
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            return "";
        }
        return info.toString();
    }

    /** 与开启时保存的摘要不同即为发生变化 */
    public static boolean isLocalFingerprintInfoChange(Context context) {
        String saved = PrefsUtil.getTicketSetting(context, "sp_local_fingerprint_info", "");
        return !saved.equals(getFingerprintInfoString(context));
    }
}
