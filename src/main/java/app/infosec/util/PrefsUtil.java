/*
 * Reads and writes String settings in several SharedPreferences stores: three named files for
 * ticket, fingerprint and gesture settings, a "config" file, and the app's default preferences.
 * Every getter returns the supplied default, or "", when the key is missing. Every setter uses
 * apply, so the value is visible in memory at once while the disk write happens in the background.
 * The user id lives in two places: getUserId reads "user_id" from the default preferences, while
 * putUserId and getTicketUserId use "user_id_key" in the ticket settings file.
 */
package app.infosec.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPreferences工具类，用于管理应用配置信息
 */
public class PrefsUtil {

    /**
     * 从票务设置获取配置。
     */
    public static String getTicketSetting(Context context, String key, String defaultValue) {
        // MODE_PRIVATE limits the file to this app. putTicketSetting, putUserId and
        // getTicketUserId use the same file name, so all of them share one key space.
        SharedPreferences prefs = context.getSharedPreferences("com.pritatia.iafc.ticket.setting", Context.MODE_PRIVATE);
        String value = prefs.getString(key, defaultValue);
        return value;
    }

    /**
     * 获取指纹设置
     */
    public static String getFingerprintSetting(Context context, String key, String defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences("com.pritatia.iafc.fingerprint", Context.MODE_PRIVATE);
        String value = prefs.getString(key, defaultValue);
        return value;
    }

    /**
     * 获取手势设置
     */
    public static String getGestureSetting(Context context, String key, String defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences("com.pritatia.iafc.gesture", Context.MODE_PRIVATE);
        String value = prefs.getString(key, defaultValue);
        return value;
    }

    /**
     * 存储票务设置
     */
    public static void putTicketSetting(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences("com.pritatia.iafc.ticket.setting", Context.MODE_PRIVATE);
        prefs.edit().putString(key, value).apply();
    }

    /**
     * 存储指纹设置
     */
    public static void putFingerprintSetting(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences("com.pritatia.iafc.fingerprint", Context.MODE_PRIVATE);
        prefs.edit().putString(key, value).apply();
    }

    /**
     * 存储手势设置
     */
    public static void putGestureSetting(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences("com.pritatia.iafc.gesture", Context.MODE_PRIVATE);
        prefs.edit().putString(key, value).apply();
    }

    /**
     * 获取Token
     */
    public static String getToken(Context context) {
        // No method in this class writes "token"; when the key is absent, "" is returned.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("token", "");
    }

    /**
     * 获取RUL配置
     */
    public static String getRulConfig(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return prefs.getString("rul", "");
    }

    /**
     * 获取手机号码
     */
    public static String getTeleNo(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("tele_no", "");
    }

    /**
     * 获取用户ID
     */
    public static String getUserId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("user_id", "");
    }

    /**
     * 获取手机号码
     */
    public static String getTeleNumber(Context context) {
        // Same store and key as getTeleNo, so both always return the same value.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("tele_no", "");
    }

    /**
     * 保存手机号码
     */
    public static void putTeleNo(Context context, String value) {
        // Writes the key that getTeleNo and getTeleNumber read.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("tele_no", value).apply();
    }

    /**
     * 保存用户ID
     */
    public static void putUserId(Context context, String value) {
        SharedPreferences prefs = context.getSharedPreferences("com.pritatia.iafc.ticket.setting", Context.MODE_PRIVATE);
        // Stored under "user_id_key" in the ticket settings file, which getTicketUserId reads
        // back; getUserId, used by Md5Util.md5Device, does not see this value.
        prefs.edit().putString("user_id_key", value).apply();
    }

    /**
     * 获取票务用户ID
     */
    public static String getTicketUserId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.pritatia.iafc.ticket.setting", Context.MODE_PRIVATE);
        return prefs.getString("user_id_key", "");
    }
}
