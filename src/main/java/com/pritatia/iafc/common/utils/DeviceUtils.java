package com.pritatia.iafc.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.pritatia.iafc.commonx.util.AppContext;
import com.pritatia.iafc.greendao.entity.User;

import java.util.Locale;

/**
 * 用户会话与设备信息。登录用户由 saveUser 存入默认配置文件，键名与应答字段同名
 * （PrefsUtil.getDefaultUserId/getDefaultToken/getTeleNo 读的也是这里）。
 */
public final class DeviceUtils {

    /** 登录后保存、退出时清除的用户字段 */
    private static final String[] USER_KEYS = {"user_id", "token", "tele_no", "name", "voucher_id", "token_type",
            "token_vouch", "login_flag", "login_type", "nopay_amount", "nopay_num", "channel_type", "agreement_no",
            "activate_type", "card_no", "card_id", "qr_code", "cert_cn", "cert_name", "cert_no", "cert_password",
            "cert_tag", "certification_status", "real_name_flag", "renewal_flag", "contract_flag",
            "force_download_flag", "embedded_flag", "pay_channel", "active_status"};

    private DeviceUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static String get(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    private static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * 保存登录用户；应答里没有的字段保留原值。
     */
    public static void saveUser(Context context, User user) {
        if (user == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs(context).edit();
        String[] values = {user.getUser_id(), user.getToken(), user.getTele_no(), user.getName(), user.getVoucher_id(),
                user.getToken_type(), user.getToken_vouch(), user.getLogin_flag(), user.getLogin_type(),
                user.getNopay_amount(), user.getNopay_num(), user.getChannel_type(), user.getAgreement_no(),
                user.getActivate_type(), user.getCard_no(), user.getCard_id(), user.getQr_code(), user.getCert_cn(),
                user.getCert_name(), user.getCert_no(), user.getCert_password(), user.getCert_tag(),
                user.getCertification_status(), user.getReal_name_flag(), user.getRenewal_flag(),
                user.getContract_flag(), user.getForce_download_flag(), user.getEmbedded_flag(), user.getPay_channel()};
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                editor.putString(USER_KEYS[i], values[i]);
            }
        }
        if (!TextUtils.isEmpty(user.getTele_no())) {
            editor.putString("last_account", user.getTele_no());
        }
        editor.apply();
    }

    public static boolean isLoggedIn(Context context) {
        return !TextUtils.isEmpty(getUserId(context)) && !TextUtils.isEmpty(getToken(context));
    }

    /**
     * 已登录时返回 true；未登录时打开登录页并返回 false。
     */
    public static boolean checkLogin(Activity activity) {
        if (isLoggedIn(activity)) {
            return true;
        }
        activity.startActivity(new Intent().setClassName(activity, "com.pritatia.iafc.ui.activity.LoginPwdActivity"));
        return false;
    }

    /** 清除登录状态（令牌与登录标志），账号保留 */
    public static void clearLoginState(Context context) {
        prefs(context).edit().remove("token").remove("token_type").remove("token_vouch").remove("login_flag").apply();
    }

    /** 清除用户数据 */
    public static void clearUserData(Context context) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (String key : USER_KEYS) {
            editor.remove(key);
        }
        editor.apply();
    }

    public static void clearUser(Context context) {
        clearLoginState(context);
        clearUserData(context);
    }

    /** 需要身份验证的登录：验证完成前不保持登录状态 */
    public static void onVerifyStart(Activity activity) {
        clearLoginState(activity);
    }

    /** 确保设备编号已生成 */
    public static void initUserPrefs(Context context) {
        getDeviceId(context);
    }

    public static String getUserId(Context context) {
        return get(context, "user_id");
    }

    public static String getUserNo(Context context) {
        return get(context, "user_id");
    }

    public static String getToken(Context context) {
        return get(context, "token");
    }

    public static String getAccessToken(Context context) {
        return get(context, "token");
    }

    public static String getAuth(Context context) {
        return get(context, "token");
    }

    public static String getTeleNo(Context context) {
        return get(context, "tele_no");
    }

    public static String getPhone(Context context) {
        return get(context, "tele_no");
    }

    public static String getMobile(Context context) {
        return get(context, "tele_no");
    }

    public static String getPhoneNum(Context context) {
        return get(context, "tele_no");
    }

    public static String getPhoneNumber(Context context) {
        return get(context, "tele_no");
    }

    public static String getUserPhone(Context context) {
        return get(context, "tele_no");
    }

    public static String getLoginAccount(Context context) {
        return get(context, "tele_no");
    }

    /** 上次登录的账号，退出后仍保留 */
    public static String getLastAccount(Context context) {
        return get(context, "last_account");
    }

    public static String getUserName(Context context) {
        return get(context, "name");
    }

    public static String getVoucherId(Context context) {
        return get(context, "voucher_id");
    }

    public static String getChannelType(Context context) {
        return get(context, "channel_type");
    }

    public static String getAgreementNo(Context context) {
        return get(context, "agreement_no");
    }

    public static String getActivateType(Context context) {
        return get(context, "activate_type");
    }

    public static String getCardNo(Context context) {
        return get(context, "card_no");
    }

    public static String getBoundCardNo(Context context) {
        return get(context, "card_no");
    }

    public static String getCardId(Context context) {
        return get(context, "card_id");
    }

    public static String getQrCode(Context context) {
        return get(context, "qr_code");
    }

    public static String getCertCn(Context context) {
        return get(context, "cert_cn");
    }

    public static String getCertCommonName(Context context) {
        return get(context, "cert_cn");
    }

    public static String getCertName(Context context) {
        return get(context, "cert_name");
    }

    public static String getCertNo(Context context) {
        return get(context, "cert_no");
    }

    public static String getCertPassword(Context context) {
        return get(context, "cert_password");
    }

    public static String getCertTag(Context context) {
        return get(context, "cert_tag");
    }

    public static String getCertStatus(Context context) {
        return get(context, "certification_status");
    }

    public static String getCertificationStatus(Context context) {
        return get(context, "certification_status");
    }

    public static String getRealNameFlag(Context context) {
        return get(context, "real_name_flag");
    }

    public static String getRealNameStatus(Context context) {
        return get(context, "real_name_flag");
    }

    public static String getRenewalFlag(Context context) {
        return get(context, "renewal_flag");
    }

    public static String getContractFlag(Context context) {
        return get(context, "contract_flag");
    }

    public static void setContractState(Context context, String state) {
        put(context, "contract_flag", state);
    }

    public static String getForceDownloadFlag(Context context) {
        return get(context, "force_download_flag");
    }

    public static String getCertDownloadFlag(Context context) {
        return get(context, "force_download_flag");
    }

    public static String getEmbeddedFlag(Context context) {
        return get(context, "embedded_flag");
    }

    public static String getPayChannel(Context context) {
        return get(context, "pay_channel");
    }

    /** 账户的乘车码开通状态（用户数据的 activate_type）："0" 未开通，"1" 已开通，"2" 解约审核中 */
    public static String getSignState(Context context) {
        return get(context, "activate_type");
    }

    public static String getSignFlag(Context context) {
        return get(context, "activate_type");
    }

    public static String getSignStatus(Context context) {
        return get(context, "activate_type");
    }

    /** 乘车码是否已显示："1" 已出码，"0" 未出码 */
    public static void setSignState(Context context, String state) {
        setActiveStatus(context, state);
    }

    /** 乘车方式：nfc 或 qrcode */
    public static String getScanMode(Context context) {
        return get(context, "pay_mode");
    }

    public static void setScanMode(Context context, String mode) {
        put(context, "pay_mode", mode);
    }

    public static void savePayMode(Context context, String mode) {
        put(context, "pay_mode", mode);
    }

    public static void setActiveStatus(Context context, String status) {
        put(context, "active_status", status);
    }

    public static void saveBleState(Context context, String state) {
        put(context, "ble_state", state);
    }

    public static void setQrAvailable(Context context, String available) {
        put(context, "qr_available", available);
    }

    /** 乘车码的错误码，没有时为 0 */
    public static int getErrorCode(Context context) {
        return prefs(context).getInt("qr_error_code", 0);
    }

    public static void setErrorCode(Context context, int code) {
        prefs(context).edit().putInt("qr_error_code", code).apply();
    }

    public static String getAndroidId(Context context) {
        return android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    /** 乘车码数据 "value" 的备份键：用户 ID（乘车码页 saveDomain 也以它保存） */
    public static String getValueBackupKey(Context context) {
        return getUserId(context);
    }

    /** 待上传的离线乘车码记录数 */
    public static int getOffDataCount() {
        String count = SharedPrefUtils.getString("qrcodeOffNum", "0", AppContext.getContext());
        try {
            return Integer.parseInt(count.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 登录会话的密钥：即保存的登录 token */
    public static String getAppKey(Context context) {
        return getToken(context);
    }

    /** 设备编号：首次使用时生成并保存 */
    public static String getDeviceId(Context context) {
        String id = get(context, "device_id");
        if (TextUtils.isEmpty(id)) {
            id = DeviceIdUtil.buildDeviceId(context);
            put(context, "device_id", id);
        }
        return id;
    }

    public static String getDeviceNo(Context context) {
        return getDeviceId(context);
    }

    public static String getImei(Context context) {
        return getDeviceId(context);
    }

    public static String getDeviceKey(Context context) {
        return getDeviceId(context);
    }

    /** 设备信息摘要 */
    public static String getInfo(Context context) {
        if (TextUtils.isEmpty(DeviceInfoUtils.getInfo())) {
            DeviceInfoUtils.init(context);
        }
        return DeviceInfoUtils.getInfo();
    }

    public static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    public static String getCountryCode(Context context) {
        return Locale.getDefault().getCountry();
    }
}
