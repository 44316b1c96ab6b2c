/*
 * Persists SDK state in two backends and picks one of them once per process. initStorageMode
 * probes the SecurityStore with a test write and sets initState. commonSave, commonGet and
 * commonRemove then route each keyed value to that store or to the ride-code preferences file, and
 * they throw IllegalStateException until the probe has run. commonSave also appends each new
 * non-reserved key to a comma-terminated key list, which clearAll walks to delete those keys.
 * Device info, terminal info, location and the upload date go straight to the ride-code
 * preferences with no mode check, and H5 values live in a preferences file of their own.
 */
package com.torderix.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.torderix.auth.session.AuthSdk;
import com.torderix.sdk.model.AccessResult;
import com.torderix.sdk.model.CertListResult;
import com.torderix.sdk.model.Credentials;
import com.torderix.sdk.model.TerminalInfo;
import com.torderix.common.util.DeviceUtils;
import com.torderix.common.util.JsonSerializer;
import com.torderix.sdk.core.util.json.JsonConverter;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public final class BwtDataHelper {
    public static int cacheCounter;
    /**
     * Storage mode: -1 until initStorageMode runs, 0 for the SecurityStore, 1 for the ride-code
     * preferences. Only initStorageMode sets it, and while it is -1 the three common* methods
     * throw IllegalStateException.
     */
    private static int initState = -1;
    /**
     * commonSave never adds these keys to the key list. The list key has to be here, or saving the
     * list would re-enter commonSave for the list key without end.
     */
    private static final List<String> reservedKeys = Arrays.asList("YI1.6.6ALL_KEYS", "YI1.6.6PLATPUBLICKEY");

    // Uses the secure store when it accepts a write, the shared preferences otherwise.
    public static synchronized void initStorageMode() {
        // putSecureValue yields 0 only when the put, or the update it falls back to, reports 0. A
        // result of -2 (no context or no store) or any other code selects mode 1. Calling this
        // again re-runs the probe and can change the mode for later calls.
        if (SecureStorage.putSecureValue(AuthSdk.getAppContext(), "YI1.6.6INIT", "YI1.6.6INIT") == 0) {
            initState = 0;
        } else {
            initState = 1;
        }
    }

    /**
     * Requires initStorageMode, since commonGet throws before it. When the key list is empty or
     * absent, nothing is removed, not even the probe key. Values written with saveRideCodeValue
     * directly and the H5 file are left alone.
     */
    public static void clearAll() {
        cacheCounter = 0;
        // Rewrites the probe key in the SecurityStore whatever the mode. The result is ignored and
        // initState stays as it is.
        SecureStorage.putSecureValue(AuthSdk.getAppContext(), "YI1.6.6INIT", "YI1.6.6INIT");
        String allKeyStr = commonGet("YI1.6.6ALL_KEYS");
        if (!TextUtils.isEmpty(allKeyStr)) {
            // The key list ends with a comma, so the init key becomes the last entry.
            String[] allKeys = (allKeyStr + "YI1.6.6INIT").split(",");
            // Example: the list "YI1.6.6USERID,YI1.6.6CITYID," plus the init key splits into three
            // keys, YI1.6.6USERID, YI1.6.6CITYID and YI1.6.6INIT, and each is removed through the
            // current mode's backend.
            for (String oneKey : allKeys) {
                commonRemove(oneKey);
            }
            commonRemove("YI1.6.6ALL_KEYS");
        }
    }

    public static void saveDeviceInfo(Credentials deviceInfo) {
        // Written straight to the ride-code preferences, bypassing the key list, and
        // getDeviceInfo reads from the same preferences.
        saveRideCodeValue("YI1.6.6device_info", JsonSerializer.toJson(deviceInfo));
    }

    /**
     * Returns null when nothing is stored, when the stored string is empty, or when there is no
     * app context, because the read then yields null.
     */
    public static Credentials getDeviceInfo() {
        Credentials deviceInfo;
        String value = readRideCodeValue("YI1.6.6device_info");
        if (TextUtils.isEmpty(value)) {
            deviceInfo = null;
        } else {
            deviceInfo = JsonSerializer.fromJson(value, Credentials.class);
        }
        return deviceInfo;
    }

    /**
     * Stores today's date as yyyy-MM-dd in the default time zone. A new formatter is made on each
     * call because SimpleDateFormat keeps mutable state.
     */
    public static void saveUploadLogDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        saveRideCodeValue("YI1.6.6bwt_upload_log_date", sdf.format(new Date()));
    }

    /**
     * True only when the stored string equals today's formatted date. With nothing stored or no
     * context, the read is null and equals returns false. A date saved late on one day reads as
     * not today after midnight.
     */
    public static boolean isUploadLogDateToday() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateToday = sdf.format(new Date());
        String dateySave = readRideCodeValue("YI1.6.6bwt_upload_log_date");
        return dateToday.equals(dateySave);
    }

    /**
     * Fills each empty field from the device or Build, or all fields when nothing is stored, then
     * overwrites the location fields and writes the result back. Because of that write-back, a
     * stored field is reused on later calls and refreshed only when it is empty; for example,
     * appVersion keeps its stored value after an app update.
     */
    public static TerminalInfo getTerminalInfo() {
        String terminalInfoStr = readRideCodeValue("YI1.6.6terminal_info");
        TerminalInfo terminalInfo = new TerminalInfo();
        if (TextUtils.isEmpty(terminalInfoStr)) {
            terminalInfo.deviceId = DeviceUtils.getDeviceId(AuthSdk.getAppContext());
            terminalInfo.osType = "Android";
            terminalInfo.terminalId = DeviceUtils.getDeviceId(AuthSdk.getAppContext());
            terminalInfo.deviceName = DeviceUtils.getDeviceName(AuthSdk.getAppContext());
            terminalInfo.uniqueId = DeviceUtils.getDeviceId(AuthSdk.getAppContext());
            terminalInfo.model = DeviceUtils.getModel();
            terminalInfo.osVersion = Build.VERSION.RELEASE;
            terminalInfo.brand = Build.BRAND;
            terminalInfo.appVersion = DeviceUtils.getVersionName(AuthSdk.getAppContext());
            terminalInfo.manufacturer = DeviceUtils.getManufacturer();
            terminalInfo.cpuAbi = DeviceUtils.getCpuAbi();
        } else {
            // The stored text is what JsonSerializer.toJson wrote below, so JsonConverter has to
            // read TerminalInfo with the same field names for the round trip to keep values.
            terminalInfo = new JsonConverter().fromJson(terminalInfoStr, TerminalInfo.class);
            if (TextUtils.isEmpty(terminalInfo.deviceId)) {
                terminalInfo.deviceId = DeviceUtils.getDeviceId(AuthSdk.getAppContext());
            }
            if (TextUtils.isEmpty(terminalInfo.osType)) {
                terminalInfo.osType = "Android";
            }
            if (TextUtils.isEmpty(terminalInfo.terminalId)) {
                terminalInfo.terminalId = DeviceUtils.getDeviceId(AuthSdk.getAppContext());
            }
            if (TextUtils.isEmpty(terminalInfo.deviceName)) {
                terminalInfo.deviceName = DeviceUtils.getDeviceName(AuthSdk.getAppContext());
            }
            if (TextUtils.isEmpty(terminalInfo.uniqueId)) {
                terminalInfo.uniqueId = DeviceUtils.getDeviceId(AuthSdk.getAppContext());
            }
            if (TextUtils.isEmpty(terminalInfo.model)) {
                terminalInfo.model = DeviceUtils.getModel();
            }
            if (TextUtils.isEmpty(terminalInfo.osVersion)) {
                terminalInfo.osVersion = Build.VERSION.RELEASE;
            }
            if (TextUtils.isEmpty(terminalInfo.brand)) {
                terminalInfo.brand = Build.BRAND;
            }
            if (TextUtils.isEmpty(terminalInfo.appVersion)) {
                terminalInfo.appVersion = DeviceUtils.getVersionName(AuthSdk.getAppContext());
            }
            if (TextUtils.isEmpty(terminalInfo.manufacturer)) {
                terminalInfo.manufacturer = DeviceUtils.getManufacturer();
            }
            if (TextUtils.isEmpty(terminalInfo.cpuAbi)) {
                terminalInfo.cpuAbi = DeviceUtils.getCpuAbi();
            }
        }
        // Index 0 is longitude and index 1 is latitude. Either is null when no location was saved,
        // or empty after clearLocation, and it replaces any longitude or latitude that came from
        // the stored JSON.
        String[] locations = getLocation();
        terminalInfo.longitude = locations[0];
        terminalInfo.latitude = locations[1];
        saveRideCodeValue("YI1.6.6terminal_info", JsonSerializer.toJson(terminalInfo));
        return terminalInfo;
    }

    /**
     * With no app context the write is dropped silently, and readRideCodeValue then returns null,
     * so callers see the value as absent.
     */
    private static void saveRideCodeValue(String key, String value) {
        if (AuthSdk.getAppContext() != null) {
            SharedPrefsUtil.saveValue(AuthSdk.getAppContext(), "YI1.6.6bwt_ridecode", key, value);
        }
    }

    private static String readRideCodeValue(String key) {
        if (AuthSdk.getAppContext() == null) {
            return null;
        }
        return SharedPrefsUtil.readString(AuthSdk.getAppContext(), "YI1.6.6bwt_ridecode", key);
    }

    /**
     * H5 values use a separate file that clearAll never touches; only clearH5 empties it.
     */
    public static void saveH5Value(String key, String value) {
        if (AuthSdk.getAppContext() != null) {
            SharedPrefsUtil.saveValue(AuthSdk.getAppContext(), "YI1.6.6bwt_ridecode_h5", key, value);
        }
    }

    public static String readH5Value(String key) {
        if (AuthSdk.getAppContext() == null) {
            return null;
        }
        return SharedPrefsUtil.readString(AuthSdk.getAppContext(), "YI1.6.6bwt_ridecode_h5", key);
    }

    /**
     * Clears every entry of the H5 file with a synchronous commit. Nothing happens without an app
     * context.
     */
    public static void clearH5() {
        if (AuthSdk.getAppContext() != null) {
            SharedPreferences sp = AuthSdk.getAppContext().getSharedPreferences("YI1.6.6bwt_ridecode_h5", 0);
            sp.edit().clear().commit();
        }
    }

    // Every non-reserved key is also recorded in the key list so that clearAll can remove it.
    private static void commonSave(String key, String value) {
        if (-1 == initState) {
            throw new IllegalStateException("Before using BwtDataHelper, you need to initialize...");
        }
        String.format("commonSave      [key:%s , value:%s ] ", key, value);
        // An empty key is ignored entirely: nothing is stored and nothing is listed.
        if (!TextUtils.isEmpty(key)) {
            if (!TextUtils.isEmpty(key) && !reservedKeys.contains(key)) {
                String allKeyStr = commonGet("YI1.6.6ALL_KEYS");
                if (allKeyStr == null) {
                    allKeyStr = "";
                }
                // Wrapping both sides in commas matches whole entries only. With list
                // "YI1.6.6SDKAUTHu1,", the key "YI1.6.6SDKAUTHu" checks ",YI1.6.6SDKAUTHu,"
                // against ",YI1.6.6SDKAUTHu1,", finds no match and is appended. The leading comma
                // lets the first entry match too.
                if (!("," + allKeyStr).contains("," + key + ",")) {
                    // Appends the key and a trailing comma. The list key is reserved, so this
                    // nested commonSave stores the list without listing itself.
                    commonSave("YI1.6.6ALL_KEYS", new StringBuilder(allKeyStr).append(key).append(",").toString());
                    commonGet("YI1.6.6ALL_KEYS");
                }
            }
            // The write result is not checked. In mode 1 a null value reaches
            // SharedPreferences.putString, which removes the key; in mode 0 putSecureValue rejects
            // null and writes nothing.
            if (initState == 0) {
                SecureStorage.putSecureValue(AuthSdk.getAppContext(), key, value);
            } else {
                saveRideCodeValue(key, value);
            }
            String.format("commonSave done [key:%s , value:%s ] ", key, commonGet(key));
            String.format("commonSave done [key:%s , value:%s ] ", "YI1.6.6ALL_KEYS", commonGet("YI1.6.6ALL_KEYS"));
        }
    }

    /**
     * Throws before initStorageMode and returns an empty string for an empty key. Otherwise it
     * reads from the mode's backend and yields null when the key is absent or, in mode 0, when
     * there is no context or store. Callers test with TextUtils.isEmpty, so null and empty both
     * count as missing.
     */
    private static String commonGet(String key) {
        if (-1 == initState) {
            throw new IllegalStateException("Before using BwtDataHelper, you need to initialize...");
        } else if (TextUtils.isEmpty(key)) {
            return "";
        } else {
            if (initState == 0) {
                Context context = AuthSdk.getAppContext();
                if (context == null || TextUtils.isEmpty(key) || SecureStorage.getSecureStore(context) == null) {
                    return null;
                }
                return SecureStorage.getSecureStore(context).getString(key);
            }
            return readRideCodeValue(key);
        }
    }

    /**
     * Follows commonSave's routing but leaves the key list unchanged, so a key removed here stays
     * listed. clearAll deletes the list itself afterwards.
     */
    private static void commonRemove(String key) {
        if (-1 == initState) {
            throw new IllegalStateException("Before using BwtDataHelper, you need to initialize...");
        }
        if (!TextUtils.isEmpty(key)) {
            String.format("commonClear before [key:%s , value:%s ] ", key, commonGet(key));
            if (initState == 0) {
                Context context = AuthSdk.getAppContext();
                if (SecureStorage.getSecureStore(context) != null) {
                    SecureStorage.getSecureStore(context).removeString(key);
                }
            } else {
                SharedPreferences sp = AuthSdk.getAppContext().getSharedPreferences("YI1.6.6bwt_ridecode", 0);
                sp.edit().remove(key).commit();
            }
            String.format("commonClear done   [key:%s , value:%s ] ", key, commonGet(key));
            String.format("commonClear done   [key:%s , value:%s ] ", "YI1.6.6PLATPUBLICKEY", commonGet("YI1.6.6PLATPUBLICKEY"));
        }
    }

    /**
     * A null auth is stored as an empty string, which getQrCodeAuth reads back as null. The key is
     * the prefix plus userId, and a null userId joins as the text "null".
     */
    public static void saveQrCodeAuth(String userId, CertListResult auth) {
        commonSave("YI1.6.6QRCODEAUTH" + userId, auth != null ? JsonSerializer.toJson(auth) : "");
    }

    public static CertListResult getQrCodeAuth(String userId) {
        CertListResult auth;
        String value = commonGet("YI1.6.6QRCODEAUTH" + userId);
        if (TextUtils.isEmpty(value)) {
            auth = null;
        } else {
            auth = JsonSerializer.fromJson(value, CertListResult.class);
        }
        return auth;
    }

    public static void saveSdkAuth(String userId, AccessResult auth) {
        commonSave("YI1.6.6SDKAUTH" + userId, auth != null ? JsonSerializer.toJson(auth) : "");
    }

    public static AccessResult getSdkAuth(String userId) {
        AccessResult auth;
        String value = commonGet("YI1.6.6SDKAUTH" + userId);
        if (TextUtils.isEmpty(value)) {
            auth = null;
        } else {
            auth = JsonSerializer.fromJson(value, AccessResult.class);
        }
        return auth;
    }

    /**
     * Returns longitude first, while saveLocation takes latitude first.
     */
    public static String[] getLocation() {
        String lng = readRideCodeValue("YI1.6.6LOCATION_LNG");
        String lat = readRideCodeValue("YI1.6.6LOCATION_LAT");
        return new String[]{lng, lat};
    }

    /**
     * Writes only when both parts are non-empty, so a half-known position never replaces just one
     * coordinate of the stored pair.
     */
    public static synchronized void saveLocation(String lat, String lng) {
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
            saveRideCodeValue("YI1.6.6LOCATION_LAT", lat);
            saveRideCodeValue("YI1.6.6LOCATION_LNG", lng);
        }
    }

    /**
     * Stores empty strings rather than removing the keys, so getLocation then returns two empty
     * strings.
     */
    public static synchronized void clearLocation() {
        saveRideCodeValue("YI1.6.6LOCATION_LAT", "");
        saveRideCodeValue("YI1.6.6LOCATION_LNG", "");
    }

    /**
     * Stored under the prefix plus userId. A null clockTime removes the key in mode 1 and writes
     * nothing in mode 0.
     */
    public static void saveClockTime(String userId, String clockTime) {
        commonSave("YI1.6.6CLOCKTIME" + userId, clockTime);
    }

    /**
     * Empty ids are ignored, so this setter and the other empty-checking setters cannot clear a
     * stored value; only clearAll removes it.
     */
    public static void setCityId(String cityId) {
        if (!TextUtils.isEmpty(cityId)) {
            commonSave("YI1.6.6CITYID", cityId);
        }
    }

    public static String getCityId() {
        return commonGet("YI1.6.6CITYID");
    }

    public static void setUserId(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            commonSave("YI1.6.6USERID", userId);
        }
    }

    public static String getUserId() {
        return commonGet("YI1.6.6USERID");
    }

    public static void setAccessAppId(String userId, String appId) {
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(userId)) {
            commonSave("YI1.6.6ACCESSAPPID" + userId, appId);
        }
    }

    /**
     * An empty userId returns "" at once, before the initialization check can throw.
     */
    public static String getAccessAppId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return "";
        }
        return commonGet("YI1.6.6ACCESSAPPID" + userId);
    }

    /**
     * An empty appId returns null rather than the "" that getAccessAppId uses, again before the
     * initialization check.
     */
    public static String getAccessPublicSecret(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        return commonGet("YI1.6.6ACCESSPUBLIC_SECRET" + appId);
    }

    /**
     * Only the value is checked; the appId is appended to the prefix as given.
     */
    public static void setAccessPublicSecret(String appId, String value) {
        if (!TextUtils.isEmpty(value)) {
            commonSave("YI1.6.6ACCESSPUBLIC_SECRET" + appId, value);
        }
    }

    public static String getAccessPrivateSecret(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        return commonGet("YI1.6.6ACCESSPRIVATESECRET" + appId);
    }

    public static void setAccessPrivateSecret(String appId, String value) {
        if (!TextUtils.isEmpty(value)) {
            commonSave("YI1.6.6ACCESSPRIVATESECRET" + appId, value);
        }
    }

    public static void saveSdkAuthTime(String userId) {
        commonSave("YI1.6.6SDKAUTHTIME" + userId, String.valueOf(System.currentTimeMillis()));
    }

    public static void setUserIdTransformMap(String map) {
        commonSave("YI1.6.6USERID_TRANSFORM_MAP", map);
    }

    public static String getUserIdTransformMap() {
        return commonGet("YI1.6.6USERID_TRANSFORM_MAP");
    }

    /**
     * Reads the count, then writes it plus one: a stored "4" becomes "5", and a missing or
     * unparsable count becomes "1". The key joins userId and deviceId with nothing between them.
     */
    public static void incrementQrCodeGenCount(String userId, String deviceId) {
        int count = getQrCodeGenCount(userId, deviceId);
        commonSave("YI1.6.6QRCODEGENCOUNT" + userId + deviceId, String.valueOf(count + 1));
    }

    public static synchronized void resetQrCodeGenCount(String userId, String deviceId) {
        commonSave("YI1.6.6QRCODEGENCOUNT" + userId + deviceId, "0");
    }

    /**
     * Empty or unparsable values, including numbers beyond int range, read as 0; for unparsable
     * values the stack trace is printed first.
     */
    public static synchronized int getQrCodeGenCount(String userId, String deviceId) {
        int count;
        String countStr = commonGet("YI1.6.6QRCODEGENCOUNT" + userId + deviceId);
        if (TextUtils.isEmpty(countStr)) {
            count = 0;
        } else {
            try {
                count = Integer.parseInt(countStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                count = 0;
            }
        }
        return count;
    }

    public static String getServiceScope() {
        return commonGet("YI1.6.6SERVICESCOPE");
    }

    public static void setServiceScope(String serviceScope) {
        if (!TextUtils.isEmpty(serviceScope)) {
            commonSave("YI1.6.6SERVICESCOPE", serviceScope);
        }
    }

    /**
     * This key is reserved, so it is never put on the key list and clearAll leaves it in place.
     */
    public static void setPlatPublicKey(String value) {
        if (!TextUtils.isEmpty(value)) {
            commonSave("YI1.6.6PLATPUBLICKEY", value);
        }
    }

    /**
     * The key is the prefix, then serviceScope, then userId, with no separator, so the getter must
     * be given the same pair.
     */
    public static void saveQrCodeRuleForceRefreshTime(String serviceScope, String userId, String time) {
        commonSave("YI1.6.6QRCODE_RULE_FORCE_REFRESH_TIME" + serviceScope + userId, time);
    }

    public static String getQrCodeRuleForceRefreshTime(String serviceScope, String userId) {
        return commonGet("YI1.6.6QRCODE_RULE_FORCE_REFRESH_TIME" + serviceScope + userId);
    }
}
