/*
 * Persists SDK state as strings under prefixed keys, choosing at init time between SecureStorage
 * and a private SharedPreferences file. initStorageMode must run first, because commonSave,
 * getCommonValue and commonClear throw IllegalStateException until storageMode is set. Each key
 * written through commonSave is also recorded in a comma-terminated key list, which clearAll walks
 * to erase every key it names. Typed helpers build keys by appending ids to fixed prefixes and
 * convert objects to and from JSON. Another group writes straight to preferences files through
 * saveRideCode and saveH5RideCode, bypassing both the key list and the storage mode.
 */
package com.torderix.sdk.error;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.torderix.cache.ErrorTracker;
import com.torderix.sdk.core.model.DeviceInfo;
import com.torderix.sdk.core.model.QrCodeAuth;
import com.torderix.sdk.core.model.SdkAuth;
import com.torderix.sdk.core.model.TerminalInfo;
import com.torderix.sdk.core.util.DeviceUtils;
import com.torderix.sdk.core.util.JsonUtils;
import com.torderix.sdk.core.util.json.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class DataHelper {

    /**
     * -1 means uninitialized, 0 selects SecureStorage, and 1 selects the RIDE_CODE preferences
     * file.
     */
    public static int storageMode = -1;

    /**
     * registerKey never records these keys. KEY_ALL_KEYS must be here, because saving the list
     * calls registerKey on the list key itself, and without this check that call would save again
     * and recurse without end.
     */
    public static final List<String> reservedKeys4AllKeys = Arrays.asList(DataHelper.KEY_ALL_KEYS, DataHelper.KEY_PLATPUBLICKEY);

    /**
     * Probes SecureStorage with a test write of KEY_INIT. A return of 0 selects mode 0, and any
     * other value selects mode 1. The probe writes directly, so KEY_INIT is not registered.
     */
    public static synchronized void initStorageMode() {
        if (SecureStorage.putValue(getContext(), KEY_INIT, KEY_INIT) == 0) {
            storageMode = 0;
        } else {
            storageMode = 1;
        }
    }

    public static Context getContext() {
        return ErrorTracker.getContext();
    }

    /**
     * The key is registered before the value is written, so it appears in the list even when
     * saveRideCode returns early for lack of a context. Empty keys are ignored without error.
     */
    public static void commonSave(String key, String value) {
        if (-1 == storageMode) {
            throw new IllegalStateException("Before using BwtDataHelper, you need to initialize...");
        }
        logStorage(String.format("commonSave      [key:%s , value:%s ] ", key, value));

        if (TextUtils.isEmpty(key)) {
            return;
        }

        registerKey(key);
        if (storageMode == 0) {
            SecureStorage.putValue(getContext(), key, value);
        } else {
            saveRideCode(key, value);
        }

        // logStorage discards its input, but these arguments are still built, so getCommonValue
        // and getAllKeys still read storage here.
        logStorage(String.format("commonSave done [key:%s , value:%s ] ", key, getCommonValue(key)));
        logStorage(String.format("commonSave done [key:%s , value:%s ] ", KEY_ALL_KEYS, getAllKeys()));
    }

    /**
     * Accepts a message and does nothing with it.
     */
    public static void logStorage(String log) {
    }

    /**
     * Returns an empty string for an empty key. In mode 1, a missing value or a null context gives
     * null, so callers can see both empty and null for an absent value.
     */
    public static String getCommonValue(String key) {
        if (-1 == storageMode) {
            throw new IllegalStateException("Before using BwtDataHelper, you need to initialize...");
        }

        if (TextUtils.isEmpty(key)) {
            return "";
        }

        if (storageMode == 0) {
            return SecureStorage.getValue(getContext(), key);
        } else {
            return getRideCode(key);
        }
    }

    /**
     * Removes one key from the active backend but leaves it in the key list, which only clearAll
     * resets.
     */
    public static void commonClear(String key) {
        if (-1 == storageMode) {
            throw new IllegalStateException("Before using BwtDataHelper, you need to initialize...");
        }

        if (TextUtils.isEmpty(key)) {
            return;
        }

        logStorage(String.format("commonClear before [key:%s , value:%s ] ", key, getCommonValue(key)));
        if (storageMode == 0) {
            SecureStorage.removeValue(getContext(), key);
        } else {
            // In mode 1, values live in the RIDE_CODE file, the same file that saveRideCode
            // writes.
            PreferenceUtils.removeValue(getContext(), RIDE_CODE, key);
        }

        logStorage(String.format("commonClear done   [key:%s , value:%s ] ", key, getCommonValue(key)));
        logStorage(String.format("commonClear done   [key:%s , value:%s ] ", KEY_PLATPUBLICKEY, getCommonValue(KEY_PLATPUBLICKEY)));
    }

    /**
     * Appends a key to the stored list once. Example: with "A,B," stored, key "B" finds ",B,"
     * inside ",A,B," and returns, while key "C" produces "A,B,C,".
     */
    public static void registerKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (reservedKeys4AllKeys.contains(key)) {
            return;
        }

        String allkeys = getAllKeys();
        // An absent list, for example in mode 1 before anything is saved, is treated as empty.
        if (allkeys == null) allkeys = "";
        // Membership is tested against whole entries of the comma-terminated list, so after
        // "ABC," is stored, "AB" is still added.
        if (("," + allkeys).contains("," + key + ",")) {
            return;
        }
        allkeys += (key + ",");
        // Saving the list goes through commonSave, whose own registerKey call stops at the
        // reserved-key check.
        commonSave(KEY_ALL_KEYS, allkeys);

        allkeys = getAllKeys();
    }

    /**
     * Every key below starts with this prefix, so changing it leaves earlier stored values under
     * keys that nothing reads.
     */
    private static final String APP_KEY_PREFIX = "YI1.8.1";

    private static final String KEY_INIT = APP_KEY_PREFIX + "INIT";

    /**
     * RIDE_CODE names the preferences file used in mode 1 and by the direct saveRideCode helpers.
     * RIDE_CODE_H5 is a separate file that clearH5RideCode empties as a whole.
     */
    private static final String RIDE_CODE = APP_KEY_PREFIX + "bwt_ridecode";
    private static final String RIDE_CODE_H5 = APP_KEY_PREFIX + "bwt_ridecode_h5";

    // 日志上传相关
    private static final String KEY_UPLOAD_LOG_DATE = APP_KEY_PREFIX + "bwt_upload_log_date";

    private static final String KEY_ALL_KEYS = APP_KEY_PREFIX + "ALL_KEYS";    //存储 “所有KEY”

    private static final String KEY_PLATPUBLICKEY = APP_KEY_PREFIX + "PLATPUBLICKEY";    //存储 “公钥”

    private static final String KEY_location_lat = APP_KEY_PREFIX + "LOCATION_LAT";
    private static final String KEY_location_lng = APP_KEY_PREFIX + "LOCATION_LNG";
    private static final String KEY_terminal_info = APP_KEY_PREFIX + "terminal_info";
    private static final String KEY_device_info = APP_KEY_PREFIX + "device_info";
    private static final String KEY_QR_CODE_AUTH = APP_KEY_PREFIX + "QRCODEAUTH";
    private static final String KEY_sdk_auth = APP_KEY_PREFIX + "SDKAUTH";
    private static final String KEY_ACCESS_PRIVATE_SECRET = APP_KEY_PREFIX + "ACCESSPRIVATESECRET";
    private static final String KEY_ACCESS_PUBLIC_SECRET = APP_KEY_PREFIX + "ACCESSPUBLIC_SECRET";
    private static final String KEY_ACCESS_APPID = APP_KEY_PREFIX + "ACCESSAPPID";
    private static final String KEY_SDK_AUTH_TIME = APP_KEY_PREFIX + "SDKAUTHTIME";
    private static final String KEY_CLOCK_TIME = APP_KEY_PREFIX + "CLOCKTIME";
    private static final String KEY_SERVICE_SCOPE = APP_KEY_PREFIX + "SERVICESCOPE";
    private static final String KEY_USERID = APP_KEY_PREFIX + "USERID";
    private static final String KEY_CITYID = APP_KEY_PREFIX + "CITYID";
    private static final String KEY_QR_CODE_RULE_FORCE_REFRESH_TIME = APP_KEY_PREFIX + "QRCODE_RULE_FORCE_REFRESH_TIME";
    private static final String KEY_USERID_TRANSFORM_MAP = APP_KEY_PREFIX + "USERID_TRANSFORM_MAP";
    private static final String KEY_QR_CODE_GEN_COUNT = APP_KEY_PREFIX + "QRCODEGENCOUNT";

    /**
     * Writes to the RIDE_CODE file whatever the storageMode, without registering the key, and does
     * nothing when no context is available.
     */
    public static void saveRideCode(String key, String value) {
        if (getContext() == null) {
            return;
        }
        PreferenceUtils.putValue(getContext(), RIDE_CODE, key, (Object) value);
    }

    public static String getRideCode(String key) {
        if (getContext() == null) {
            return null;
        }
        return PreferenceUtils.getString(getContext(), RIDE_CODE, key);
    }

    public static void saveH5RideCode(String key, String value) {
        if (getContext() == null) {
            return;
        }
        PreferenceUtils.putValue(getContext(), RIDE_CODE_H5, key, (Object) value);
    }

    /**
     * Empties the whole H5 preferences file, not single keys.
     */
    public static void clearH5RideCode() {
        if (getContext() == null) {
            return;
        }
        PreferenceUtils.clearPreferences(getContext(), RIDE_CODE_H5);
    }

    public static String getH5RideCode(String key) {
        if (getContext() == null) {
            return null;
        }
        return PreferenceUtils.getString(getContext(), RIDE_CODE_H5, key);
    }

    public static void saveRawValue(String key, String value) {
        commonSave(key, value);
    }

    public static String readValue(String key) {
        return getCommonValue(key);
    }

    /**
     * Both coordinates must be non-empty, or neither is stored, so the saved lat and lng always
     * come from the same call.
     */
    public static synchronized void saveLocation(final String lat, final String lng) {
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) return;
        saveRideCode(KEY_location_lat, lat);
        saveRideCode(KEY_location_lng, lng);
    }

    /**
     * Returns {lng, lat} in that order. An entry is null when nothing was saved or no context
     * exists.
     */
    public static String[] getLocation() {
        String lat = getRideCode(KEY_location_lat);
        String lng = getRideCode(KEY_location_lng);

        String[] location = {lng, lat};
        return location;
    }

    /**
     * Stores empty strings instead of removing the keys, so getLocation then returns two empty
     * strings.
     */
    public static synchronized void clearLocation() {
        saveRideCode(KEY_location_lat, "");
        saveRideCode(KEY_location_lng, "");
    }

    public static String getAllKeys() {
        return getCommonValue(KEY_ALL_KEYS);
    }

    /**
     * Resets syncCount and rewrites KEY_INIT in SecureStorage. It then clears each listed key
     * through commonClear in the current mode, and finally clears the list itself. Example: list
     * "A,B," becomes "A,B," plus KEY_INIT, which splits into A, B and KEY_INIT. Keys written only
     * through saveRideCode, such as location, and the reserved public key are not in the list, so
     * they remain.
     */
    public static void clearAll() {
        syncCount = 0;
        SecureStorage.putValue(getContext(), KEY_INIT, KEY_INIT);
        String allKeys = getAllKeys();
        // With no recorded keys nothing is cleared, KEY_INIT included.
        if (!TextUtils.isEmpty(allKeys)) {
            allKeys += KEY_INIT;
            logStorage("clearAll## " + allKeys);

            String[] keys = allKeys.split(",");
            for (String key : keys) {
                commonClear(key);
            }
            commonClear(KEY_ALL_KEYS);
        }
    }

    /**
     * 保存终端信息
     *
     * @param terminalInfo 终端信息
     */
    public static void saveTerminalInfo(TerminalInfo terminalInfo) {
        // Stored directly in the preferences file, outside the key list.
        String json = JsonUtils.toJson(terminalInfo);
        saveRideCode(KEY_terminal_info, json);
    }


    /**
     * 保存设备信息
     *
     * @param deviceInfo 设备信息
     */
    public static void saveDeviceInfo(DeviceInfo deviceInfo) {
        String json = JsonUtils.toJson(deviceInfo);
        saveRideCode(KEY_device_info, json);
    }

    /**
     * 保存 发码授权对象
     *
     * @param key         key值
     * @param qrCodeAuth  发码授权对象
     */
    public static void saveQrCodeAuth(String key, QrCodeAuth qrCodeAuth) {
        // A null object is saved as an empty string, which getQrCodeAuth reads back as null.
        key = KEY_QR_CODE_AUTH + key;
        commonSave(key, qrCodeAuth == null ? "" : JsonUtils.toJson(qrCodeAuth));
    }

    /**
     * 保存sdk授权对象
     *
     * @param key         key值
     * @param sdkAuth  sdk授权对象
     */
    public static void saveSdkAuth(String key, SdkAuth sdkAuth) {
        // Follows the same null-to-empty rule as saveQrCodeAuth, under the SDK auth prefix plus
        // the caller's key.
        String kentity = KEY_sdk_auth + key;
        commonSave(kentity, sdkAuth == null ? "" : JsonUtils.toJson(sdkAuth));
    }

    /**
     * 获取设备信息
     *
     * @return 设备信息
     */
    public static DeviceInfo getDeviceInfo() {
        // Returns null when nothing has been saved.
        String json = getRideCode(KEY_device_info);
        if (TextUtils.isEmpty(json)) return null;
        DeviceInfo deviceInfo = JsonUtils.fromJson(json, DeviceInfo.class);

        return deviceInfo;
    }

    /**
     * 获取sdk授权数据
     *
     * @param key        key值
     * @return sdk授权对象
     */
    public static SdkAuth getSdkAuth(String key) {
        String kentity = KEY_sdk_auth + key;
        String json = readValue(kentity);
        if (TextUtils.isEmpty(json)) return null;
        SdkAuth sdkAuth = JsonUtils.fromJson(json, SdkAuth.class);

        return sdkAuth;
    }

    /**
     * 获取发码授权数据
     *
     * @param key        key值
     * @return 发码授权对象
     */
    public static QrCodeAuth getQrCodeAuth(String key) {
        String kentity = KEY_QR_CODE_AUTH + key;
        String json = readValue(kentity);
        if (TextUtils.isEmpty(json)) return null;
        QrCodeAuth qrCodeAuth = JsonUtils.fromJson(json, QrCodeAuth.class);

        return qrCodeAuth;
    }


    /**
     * 获取终端信息
     *  缺失的字段自动填充，最后保存
     *
     * @return 终端信息
     */
    public static TerminalInfo getOrCreateTerminalInfo() {
        // When nothing is stored, builds terminal info from the device; otherwise fills only the
        // blank fields of the stored copy. Location is always overwritten from getLocation and the
        // result saved back, so each call rewrites the stored JSON.
        TerminalInfo terminalInfo = new TerminalInfo();
        String json = getRideCode(KEY_terminal_info);
        if (TextUtils.isEmpty(json)) {
            terminalInfo.setDeviceId(DeviceUtils.getDeviceId(getContext()));
            terminalInfo.setOsType("Android");
            // The device serial field is filled from the same device id call.
            terminalInfo.setDeviceSn(DeviceUtils.getDeviceId(getContext()));
            terminalInfo.setAppName(DeviceUtils.getAppName(getContext()));
            terminalInfo.setAppVersion(com.torderix.common.util.DeviceUtils.getVersionName(getContext()));
            terminalInfo.setSdkVersion(DeviceUtils.getSdkVersion());
            terminalInfo.setOsVersion(Build.VERSION.RELEASE);
            terminalInfo.setBrand(Build.BRAND);
            terminalInfo.setNetworkType(DeviceUtils.getNetworkType(getContext()));
            terminalInfo.setCarrier(DeviceUtils.getCarrier());
            terminalInfo.setLanguage(DeviceUtils.getLanguage());


        } else {
            // Read with JsonParser here, while saveTerminalInfo writes with JsonUtils.
            JsonParser jsonParser = new JsonParser();
            terminalInfo = jsonParser.fromJson(json, TerminalInfo.class);
            if (TextUtils.isEmpty(terminalInfo.getDeviceId())) {
                terminalInfo.setDeviceId(DeviceUtils.getDeviceId(getContext()));

            }

            if (TextUtils.isEmpty(terminalInfo.getOsType())) {
                terminalInfo.setOsType("Android");
            }
            if (TextUtils.isEmpty(terminalInfo.getDeviceSn())) {
                terminalInfo.setDeviceSn(DeviceUtils.getDeviceId(getContext()));
            }
            if (TextUtils.isEmpty(terminalInfo.getAppName())) {
                terminalInfo.setAppName(DeviceUtils.getAppName(getContext()));
            }

            if (TextUtils.isEmpty(terminalInfo.getAppVersion())) {
                terminalInfo.setAppVersion(com.torderix.common.util.DeviceUtils.getVersionName(getContext()));
            }

            if (TextUtils.isEmpty(terminalInfo.getSdkVersion())) {
                terminalInfo.setSdkVersion(DeviceUtils.getSdkVersion());
            }

            if (TextUtils.isEmpty(terminalInfo.getOsVersion())) {
                terminalInfo.setOsVersion(Build.VERSION.RELEASE);
            }

            if (TextUtils.isEmpty(terminalInfo.getBrand())) {
                terminalInfo.setBrand(Build.BRAND);
            }

            if (TextUtils.isEmpty(terminalInfo.getNetworkType())) {
                terminalInfo.setNetworkType(DeviceUtils.getNetworkType(getContext()));
            }

            if (TextUtils.isEmpty(terminalInfo.getCarrier())) {
                terminalInfo.setCarrier(DeviceUtils.getCarrier());
            }

            if (TextUtils.isEmpty(terminalInfo.getLanguage())) {
                terminalInfo.setLanguage(DeviceUtils.getLanguage());
            }
        }

        // getLocation puts lng at index 0 and lat at index 1.
        String[] location = getLocation();
        terminalInfo.setLat(location[1]);
        terminalInfo.setLng(location[0]);

        saveTerminalInfo(terminalInfo);

        return terminalInfo;
    }


    /**
     * Empty secrets are ignored, so a stored secret is never overwritten with a blank one.
     */
    public static void saveAccessPrivateSecret(String appId, String secret) {
        if (TextUtils.isEmpty(secret)) {
            return;
        }
        String key = KEY_ACCESS_PRIVATE_SECRET + appId;
        commonSave(key, secret);
    }

    /**
     * An empty appId returns null before any storage read.
     */
    public static String getAccessPrivateSecret(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        appId = KEY_ACCESS_PRIVATE_SECRET + appId;
        return readValue(appId);
    }

    public static void saveAccessPublicSecret(String appId, String secret) {
        if (TextUtils.isEmpty(secret)) {
            return;
        }
        String key = KEY_ACCESS_PUBLIC_SECRET + appId;
        commonSave(key, secret);
    }

    public static String getAccessPublicSecret(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        appId = KEY_ACCESS_PUBLIC_SECRET + appId;
        return readValue(appId);
    }

    /**
     * Stores h5TransferPreviewAppId under a key built from accessAppId. Both must be non-empty, or
     * nothing is saved.
     */
    public static void saveAccessAppId(String accessAppId, String h5TransferPreviewAppId) {
        if (TextUtils.isEmpty(h5TransferPreviewAppId) || TextUtils.isEmpty(accessAppId)) {
            return;
        }

        accessAppId = KEY_ACCESS_APPID + accessAppId;
        commonSave(accessAppId, h5TransferPreviewAppId);
    }

    /**
     * Returns an empty string, not null, for an empty accessAppId.
     */
    public static String getAccessAppId(String accessAppId) {
        if (TextUtils.isEmpty(accessAppId)) {
            return "";
        }
        accessAppId = KEY_ACCESS_APPID + accessAppId;
        return readValue(accessAppId);
    }

    /**
     * 保存sdk授权的时间
     */
    public static void saveSdkAuthTime(String userId) {
        // Stores the current wall-clock time in milliseconds as a decimal string.
        String sdkAuthTimeKey = KEY_SDK_AUTH_TIME + userId;
        commonSave(sdkAuthTimeKey, String.valueOf(System.currentTimeMillis()));
    }

    public static void saveClockTime(String userId, String clockTime) {
        String clockTimeKey = KEY_CLOCK_TIME + userId;
        commonSave(clockTimeKey, clockTime);
    }

    /**
     * Blank scopes are ignored, so the last non-empty scope stays stored for applyQrCodeRule to
     * fall back on.
     */
    public static void saveServiceScope(String servicescope) {
        if (!TextUtils.isEmpty(servicescope)) {
            commonSave(KEY_SERVICE_SCOPE, servicescope);
        }
    }

    public static String getServiceScope() {
        return readValue(KEY_SERVICE_SCOPE);
    }

    /**
     * 保存userId
     */
    public static void saveUserId(String userId) {

        if (TextUtils.isEmpty(userId)) {
            return;
        }
        commonSave(KEY_USERID, userId);
    }

    public static String getUserId() {
        return readValue(KEY_USERID);
    }

    public static void saveCityId(String cityId) {

        if (!TextUtils.isEmpty(cityId)) {
            commonSave(KEY_CITYID, cityId);
        }
    }

    public static String getCityId() {
        return readValue(KEY_CITYID);
    }

    /**
     * The key is the prefix followed directly by userId and then cityId, with no separator.
     */
    public static String getRuleForceRefreshTime(String userId, String cityId) {
        String forceRefreshTime = KEY_QR_CODE_RULE_FORCE_REFRESH_TIME + userId + cityId;
        return readValue(forceRefreshTime);
    }

    public static void saveRuleForceRefreshTime(String userId, String cityId, String dateString) {
        String forceRefreshTime = KEY_QR_CODE_RULE_FORCE_REFRESH_TIME + userId + cityId;
        commonSave(forceRefreshTime, dateString);
    }

    /**
     * Saved even when empty or null, unlike the user and city id setters.
     */
    public static void saveUserIdTransformMap(String userIdsFromAlipay) {
        commonSave(KEY_USERID_TRANSFORM_MAP, userIdsFromAlipay);
    }

    public static String getUserIdTransformMap() {
        return readValue(KEY_USERID_TRANSFORM_MAP);

    }

    /**
     * Held in memory only and reset to 0 by clearAll.
     */
    public static int syncCount = 0;

    /**
     * 二维码生成次数加一
     */
    public static void incrementQrCodeGenCount(String userId, String cityId) {
        // A read-modify-write: a stored "4" becomes "5". An empty or unparseable value counts as
        // 0, so it becomes "1".
        String key = KEY_QR_CODE_GEN_COUNT + userId + cityId;
        commonSave(key, "" + (getQrCodeGenCount(userId, cityId) + 1));
    }

    public static synchronized void resetQrCodeGenCount(String userId, String cityId) {
        String key = KEY_QR_CODE_GEN_COUNT + userId + cityId;
        commonSave(key, "0");
    }

    /**
     * 获取二维码生成次数
     *
     * @return 次数，无记录或无法解析时为0
     */
    public static synchronized int getQrCodeGenCount(String userId, String cityId) {
        String key = KEY_QR_CODE_GEN_COUNT + userId + cityId;
        String count = getCommonValue(key);
        int c = 0;
        if (TextUtils.isEmpty(count)) {
            return 0;
        }
        // A non-numeric value prints a stack trace and leaves c at 0.
        try {
            c = Integer.parseInt(count);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * 保存公钥
     */
    public static void savePlatPublicKey(String publicKey) {
        // Blank keys are ignored. The public key is reserved, so registerKey skips it and clearAll
        // leaves it in place.
        if (!TextUtils.isEmpty(publicKey)) {
            commonSave(KEY_PLATPUBLICKEY, publicKey);
        }
    }

    /**
     * H5数据存储
     */
    public static void saveH5RideCodeValue(String key, String value) {
        saveH5RideCode(key, value);
    }

    public static String readH5RideCode(String key) {
        return getH5RideCode(key);
    }

    // 日志上传相关
    public static void saveUploadLogDate() {
        // SimpleDateFormat uses the device's default time zone, so the saved day follows local
        // midnight.
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy-MM-dd");
        String timeStamp = timeStampFormat.format(new Date());
        saveRideCode(KEY_UPLOAD_LOG_DATE, timeStamp);
    }

    /**
     * True only when the stored string equals today's yyyy-MM-dd string; a missing value gives
     * false.
     */
    public static boolean isLogUploadedToday() {
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy-MM-dd");
        String timeStamp = timeStampFormat.format(new Date());
        String result = getRideCode(KEY_UPLOAD_LOG_DATE);
        if (timeStamp.equals(result)) {
            return true;
        } else {
            return false;
        }
    }

}
