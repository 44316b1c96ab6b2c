/*
 * Builds MD5 hex signatures by adding a fixed or per-user salt to the input and hashing the result
 * in encoder. md5Device needs AppUtils.init to have run, because it reads the user id through
 * AppUtils.getContext.
 */
package app.infosec.util;

import android.util.Log;

import java.security.MessageDigest;

/**
 * MD5工具类
 */
public class Md5Util {

    /**
     * 生成带用户ID的MD5签名
     * @param data 数据字符串
     * @return MD5值
     */
    public static String md5Device(String data) {
        // 获取用户ID
        String userId = PrefsUtil.getUserId(AppUtils.getContext());
        // The user id comes from the default-preferences key that PrefsUtil.getUserId reads; it is
        // "" when nothing is stored there, and then only the data itself is hashed.
        String combined = data + userId;

        Log.i("xdq", "encoder: " + combined);
        return encoder(combined, false);
    }

    /**
     * 生成指纹MD5签名
     * @param data 数据字符串
     * @return MD5值
     */
    public static String md5Finger(String data) {
        String combined = data + "finger";
        return encoder(combined, false);
    }

    /**
     * 生成停车MD5签名
     * @param data 数据字符串
     * @return MD5值
     */
    public static String md5Park(String data) {
        String combined = "PR_PARK_" + data;
        return encoder(combined, true);
    }

    /**
     * MD5摘要实现
     * @param content 要计算的内容
     * @param zeroFirst 单位十六进制数是否在前面补0（否则在后面补0）
     * @return MD5十六进制字符串
     */
    private static String encoder(String content, boolean zeroFirst) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes without a charset uses the platform default, which is UTF-8 on Android.
            byte[] digest = md.digest(content.getBytes());

            StringBuilder hexString = new StringBuilder();
            for (byte b : digest) {
                String hex = Integer.toHexString(0xFF & b);
                if (hex.length() == 1) {
                    // Bytes below 0x10 yield a single hex digit, which is padded on the side
                    // zeroFirst selects: byte 0x0a becomes "0a" when true and "a0" when false.
                    // Only md5Park passes true.
                    hex = zeroFirst ? '0' + hex : hex + '0';
                }
                hexString.append(hex);
            }

            return hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
