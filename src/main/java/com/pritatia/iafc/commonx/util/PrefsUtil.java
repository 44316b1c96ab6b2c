/*
 * Stores and reads string values in SharedPreferences. Four private preference files (ticket
 * settings, fingerprint, gesture and security) each get a save/get pair keyed by the caller. The
 * user id from saveUserId lives in the ticket settings file under a fixed key, while the default
 * getters read tele_no, user_id and token from the app's default preferences.
 */
package com.pritatia.iafc.commonx.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PrefsUtil {

    public static void saveTicketSetting(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.pritatia.iafc.ticket.setting", Context.MODE_PRIVATE);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after sees the new value, but a crash just after may lose it.
        sharedPreferences.edit().putString(key, value).apply();
    }


    public static String getTicketSetting(Context context, String key, String defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.pritatia.iafc.ticket.setting", Context.MODE_PRIVATE);
        // Returns defaultValue when the key is absent; a non-string value stored under that key
        // makes getString throw ClassCastException.
        return sharedPreferences.getString(key, defaultValue);
    }

    public static void saveFingerprint(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.pritatia.iafc.fingerprint", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(key, value).apply();
    }

    public static String getFingerprint(Context context, String key, String defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.pritatia.iafc.fingerprint", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defaultValue);
    }

    public static void saveGesture(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.pritatia.iafc.gesture", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(key, value).apply();
    }

    public static String getGesture(Context context, String key, String defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.pritatia.iafc.gesture", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defaultValue);
    }

    public static void saveSecurity(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.pritatia.iafc.security", Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(key, value).apply();
    }

    public static String getSecurity(Context context, String key, String defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "com.pritatia.iafc.security", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defaultValue);
    }

    /**
     * Reads the ticket settings file, not the default preferences that getDefaultUserId uses, so
     * the two can return different ids.
     */
    public static String getUserId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("com.pritatia.iafc.ticket.setting", Context.MODE_PRIVATE);
        return sp.getString("user_id_key", "");
    }

    /**
     * Writes the same "user_id_key" entry that saveTicketSetting would write if called with that
     * key, since both use the same file.
     */
    public static void saveUserId(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("com.pritatia.iafc.ticket.setting", Context.MODE_PRIVATE);
        sp.edit().putString("user_id_key", key).apply();
    }
    //获取默认的手机号码
    public static String getDefaultTeleNo(Context context){
        // The default preferences are separate from the four named files; nothing in this class
        // writes tele_no, user_id or token, so here they are only read.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString("tele_no","");
    }
    //获取默认的用户ID
    public static String getDefaultUserId(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString("user_id","");
    }
    //获取默认的token值
    public static String getDefaultToken(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString("token","");
    }

    /**
     * Reads the same key from the same store as getDefaultTeleNo, so both always return the same
     * value.
     */
    public static String getTeleNo(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString("tele_no", "");
    }
}
