/*
 * Derives a persistent device identifier and caches it in SharedPreferences. getUniqueId first
 * reads the stored value, and only when it is empty does it collect three inputs. These are a
 * telephony id via DeviceInfo2.getDeviceId2, a Wi-Fi MAC address and the Android ID. It then
 * hashes them with MD5 into a 32-character lowercase hex string and stores it. The loaders pass
 * results through shared static fields rather than return values, so they must run before the
 * validity checks. Every failure is swallowed, leaving empty strings.
 */
package com.webank.facelight.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 *设备标识符计算
 */
public final class DeviceIdentifier {
    //imeiDeviceId 默认“”
    private static String androidId="";
    //MacAddress 默认“”
    private static String macAddress="";
    //androidId 默认“”
    private static String androidIdFallback = "";

    //生成的设备唯一标示
    private static String cachedDeviceId = "";

    /**
     * Stores the telephony id in the androidId field, which getUniqueId later validates with
     * isValidImei; a null id from getDeviceId2 ends up as null there and fails that check.
     */
    private static String loadImei(Context context) {
        try {
            String imei = DeviceInfo2.getDeviceId2(context);
            androidId = imei;
        } catch (Exception e) {
        }
        return androidId;
    }

    /**
     * Rejects null, empty, the same placeholder string AnalyticsConfig.imei starts with, and the
     * text NULL in any letter case.
     */
    public static boolean isValidImei(String imei) {
        if (imei == null || "".equals(imei)
                || "000000000000000".equals(imei) || "NULL".equals(imei.toUpperCase())) {
            return false;
        }
        return true;
    }


    private static String loadMacAddress(Context context) {
        // Reset first so a value from an earlier call cannot survive when every source fails.
        macAddress = "";
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifi.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();
        } catch (Exception e) {
        }

        // Each fallback runs only while the current value still fails isValidMac; the shell read
        // keeps only the first non-null line, trimmed.
        if (!isValidMac(macAddress)) {
            macAddress = "";

            try {
                Runtime runtime = Runtime.getRuntime();
                Process process = runtime.exec("cat /sys/class/net/wlan0/address");
                InputStreamReader ir = new InputStreamReader(process.getInputStream());
                LineNumberReader input = new LineNumberReader(ir);
                String line = "";
                while (line != null) {
                    line = input.readLine();
                    if (line != null) {
                        macAddress = line.trim();
                        break;
                    }
                }
            } catch (Exception e) {
            }
        }

        if (!isValidMac(macAddress)) {
            macAddress = "";

            try {
                String temp = "";
                FileReader fstream = new FileReader("/sys/class/net/eth0/address");
                temp = readAll(fstream);
                fstream.close();
                temp = temp.toUpperCase();
                // Keeps the first 17 characters, the length of an address such as
                // AA:BB:CC:DD:EE:FF; a shorter file makes substring throw and the catch leaves
                // macAddress empty.
                macAddress = temp.substring(0, 17);
            } catch (Exception e) {
            }
        }

        return macAddress;
    }

    /**
     * Reads in 4096-char chunks until read returns -1; the caller closes the reader.
     */
    private static String readAll(Reader is) throws IOException {
        StringBuilder fileData = new StringBuilder();
        char[] buf = new char[4096];
        int numRead = is.read(buf);
        while (numRead >= 0) {
            fileData.append(buf, 0, numRead);
            numRead = is.read(buf);
        }

        return fileData.toString();
    }

    /**
     * Only the FF:FF:FF:FF:FF:FF and NULL comparisons ignore case; the two all-digit addresses
     * must match exactly.
     */
    private static boolean isValidMac(String mac) {
        if ((mac == null) || ("".equals(mac))
                || ("FF:FF:FF:FF:FF:FF".equals(mac.toUpperCase()))
                || ("02:00:00:00:00:00".equals(mac))
                || ("00:00:00:00:00:00".equals(mac))
                || "NULL".equals(mac.toUpperCase())) {
            return false;
        }
        return true;
    }

    private static String md5(String content) {
        String md5 = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(content.getBytes("UTF-8"));
            byte[] byteArray = digest.digest();

            StringBuffer md5Builder = new StringBuffer();

            // Pads single-digit hex bytes with a leading zero so every byte yields two characters,
            // e.g. 0x0A becomes 0a rather than a.
            for (int i = 0; i < byteArray.length; i++) {
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                    md5Builder.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
                } else {
                    md5Builder.append(Integer.toHexString(0xFF & byteArray[i]));
                }
            }
            md5 = md5Builder.toString();
        } catch (NoSuchAlgorithmException e) {

        } catch (UnsupportedEncodingException e) {

        }
        // Returns empty if MD5 or UTF-8 is unavailable; a null content throws NullPointerException
        // to the caller.
        return md5;
    }

    public static String getUniqueId(Context context) {
        // Reset on each call; the stored preference, not this field, decides whether collection is
        // skipped.
        cachedDeviceId = "";
        try {
            SharedPreferences mSharedPreferences = context.getSharedPreferences("345764sgwery_abw_90219891", Context.MODE_PRIVATE);
            cachedDeviceId = mSharedPreferences.getString("ddd" + "1.0.0", "");
            if ("".equals(cachedDeviceId)) {
                loadImei(context);
                loadMacAddress(context);
                loadAndroidId(context);

                boolean validImei = isValidImei(androidId);
                if (!validImei)
                    androidId = "";
                boolean validMac = isValidMac(macAddress);
                if (!validMac)
                    macAddress = "";

                // With neither id valid, only the Android ID is hashed. Otherwise the invalid part
                // was cleared, so a valid IMEI with no MAC hashes just the IMEI. A null Android ID
                // makes md5 throw, so the outer catch skips the save and the method returns empty.
                if (!validImei && !validMac) {
                    cachedDeviceId = md5(androidIdFallback);
                } else {
                    cachedDeviceId = md5(androidId + macAddress);
                }

                SharedPreferences mSharedPreferences2 = context.getSharedPreferences("345764sgwery_abw_90219891", Context.MODE_PRIVATE);
                SharedPreferences.Editor mEditor = mSharedPreferences2.edit();
                mEditor.putString("ddd" + "1.0.0", cachedDeviceId);
                // commit writes synchronously, so the next call reads this value and skips
                // collection.
                mEditor.commit();
            }
        } catch (Exception e) {
        }
        return cachedDeviceId;
    }

    /**
     * Writes the Android ID into androidIdFallback, which is hashed only when neither the IMEI nor
     * the MAC validates.
     */
    private static String loadAndroidId(Context context) {
        try {
            androidIdFallback = Settings.Secure.getString(context.getContentResolver(), "android_id");
        } catch (Exception e) {
        }
        return androidIdFallback;
    }
}
