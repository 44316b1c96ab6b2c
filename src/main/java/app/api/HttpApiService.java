/*
 * Sends the app's account, payment, city-partner, QR-code and station-trade requests, and turns
 * each server reply into an ApiResponse. Most calls follow the same path: fill a string map of
 * fields, post it through the shared QrHttpsClient to a main-server or backup-server path, and
 * hand any non-null reply text to parseResponse with the entity class expected back. User id and
 * token are either passed in or read from the values DeviceUtils keeps for the context. A few
 * calls add an md5 field or a CodecUtils sign_code built from a fixed concatenation of their
 * fields. A null reply text gives a null result.
 */
package app.api;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.com.brivotia.mobile.android.sign.InfosecSign;

import com.pritatia.iafc.R;
import com.pritatia.iafc.greendao.entity.Card;
import com.pritatia.iafc.greendao.entity.CityUser;
import com.pritatia.iafc.greendao.entity.LineAndStation;
import com.pritatia.iafc.greendao.entity.MoblieMode;
import com.pritatia.iafc.greendao.entity.Order;
import com.pritatia.iafc.greendao.entity.QRcode;
import com.pritatia.iafc.greendao.entity.ShanghaiQRcode;
import com.pritatia.iafc.greendao.entity.StationCache;
import com.pritatia.iafc.greendao.entity.Time;
import com.pritatia.iafc.greendao.entity.TransferStation;
import com.pritatia.iafc.greendao.entity.User;
import com.pritatia.iafc.http.ApiResponse;
import com.pritatia.iafc.http.bean.Report;
import com.pritatia.iafc.http.bean.Version;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.pritatia.iafc.common.core.QrHttpsClient;
import com.pritatia.iafc.commonx.util.LogUtil;
import com.pritatia.iafc.common.utils.AppHelper;
import com.pritatia.iafc.common.utils.CodecUtils;
import com.pritatia.iafc.common.utils.DeviceUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements ApiService over one QrHttpsClient. The fields are public and the constructor is
 * public, so the shared instance from getInstance is not the only one that can exist.
 */
public class HttpApiService implements ApiService {
    /**
     * Holds the instance created by the first getInstance call; later calls return it unchanged.
     */
    public static HttpApiService instance;
    /**
     * Created lazily by executor() and then reused by every caller of that method.
     */
    public static ExecutorService executorService;

    /**
     * Every request in this class goes through this client, built once per HttpApiService from the
     * constructor's context.
     */
    public QrHttpsClient client;

    /**
     * Builds a cached thread pool on first use and returns that same pool afterwards. A cached
     * pool starts threads on demand and reuses idle ones, so callers can submit blocking API calls
     * without sizing a pool.
     */
    public static ExecutorService executor() {
        if (executorService == null) {
            executorService = Executors.newCachedThreadPool();
        }
        return executorService;
    }

    /**
     * The method is synchronized, so two threads calling it for the first time at once still get a
     * single instance. Once the instance exists, the context argument is ignored, so the client
     * keeps whatever context the first caller supplied.
     */
    public static synchronized HttpApiService getInstance(Context context) {
        if (instance == null) {
            instance = new HttpApiService(context);
        }
        return instance;
    }

    /**
     * The context is used only to build the QrHttpsClient; this class keeps no reference to it.
     */
    public HttpApiService(Context context) {
        client = new QrHttpsClient(context);
    }

    @Override
    public ApiResponse<LineAndStation> gainLineAndStationVersion(Context context) throws IOException {
        HashMap<String, String> params = new HashMap<>();
        String text = client.postToBackupServer("IAFC_Metro_App_QRCode/metroAppQrAction_gainLineAndStationVersion", params);

        if (text != null) {
            return parseResponse(context, text, LineAndStation.class);
        }
        return null;
    }

    @Override
    public ApiResponse<LineAndStation> loadLineAndStation(Context context, String token, String operateTime) throws IOException {
        // Passes token and operateTime straight to client.postBody. This method returns null
        // whatever postBody does, so callers get no parsed response here.
        client.postBody(token, operateTime);
        return null;
    }

    @Override
    public ApiResponse<TransferStation> gainTransferStation(Context context) throws IOException {
        // Takes no parameters, posts to the backup server, and parses the reply into
        // TransferStation items.
        HashMap<String, String> params = new HashMap<>();
        String text = client.postToBackupServer("IAFC_Metro_App_QRCode/metroAppQrAction_gainTransferStation", params);

        if (text != null) {
            return parseResponse(context, text, TransferStation.class);
        }
        return null;
    }

    @Override
    public ApiResponse<Order> queryPaymentFailedOrder(Context context) throws IOException {
        // User id and token come from the values stored for this context rather than from
        // arguments. The fixed tradeCode PTC004 goes with this endpoint; sendPayment and
        // queryPaymentResult use PTC005 and PTC006 on the same server prefix.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", DeviceUtils.getUserId(context));
        params.put("token", DeviceUtils.getToken(context));
        params.put("tradeCode", "PTC004");
        String text = client.postToMainServer("zhdt/MetroCol_Server/orderAppService_queryPaymentFailedOrder", params);

        if (text != null) {
            return parseResponse(context, text, Order.class);
        }
        return null;
    }

    @Override
    public ApiResponse<User> gainAPMPAuthCodeMsg(Context context) throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", DeviceUtils.getUserId(context));
        params.put("token", DeviceUtils.getToken(context));
        String text = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_gainAPMPAuthCodeMsg", params);

        if (text != null) {
            return parseResponse(context, text, User.class);
        }
        return null;
    }

    @Override
    public ApiResponse<User> gainWXPaymentMsg(Context context, String userId) throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("token", DeviceUtils.getToken(context));
        String text = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_gainWXPaymentMsg", params);

        if (text != null) {
            return parseResponse(context, text, User.class);
        }
        return null;
    }

    @Override
    public ApiResponse<User> gainActivateByAppUser(Context context, String teleNo) throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("tele_no", teleNo);
        params.put("md5", AppHelper.md5(teleNo));
        String text = client.postToMainServer("IAFC_Metro_App_Manager/iafc/metro/account/metroAppUserAction_gainActivateByAppUser", params);

        if (text != null) {
            return parseResponse(context, text, User.class);
        }
        return null;
    }

    @Override
    public ApiResponse<User> gainLoginByPwdRandom(Context context, String teleNo) throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("tele_no", teleNo);
        if (!TextUtils.isEmpty(teleNo)) {
            if (teleNo.length() == 11) {// sign with a fixed salt
                // The number is split after its fifth character and wrapped in three fixed salt
                // segments before hashing. For "12345678901", the pieces are "12345" and "678901",
                // placed between the first and second segments and between the second and third.
                // Changing the split point or the segments changes the sign the server receives.
                String saltedTeleNo = "lindaprice" + teleNo.substring(0, 5) + "marcoventi" + teleNo.substring(5) + "oskarberg";
                params.put("sign", AppHelper.md5(saltedTeleNo));
            }
        }
        String text = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_gainLoginByPwdRandom", params);
        if (text != null) {
            return parseResponse(context, text, User.class);
        }
        return null;
    }

    @Override
    public ApiResponse<User> verifyIdCardLastSix(Context context, String userId, String idCard) throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("id_card", idCard);
        String text = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_verfiyIdCardLastSix", params);
        if (text != null) {
            return parseResponse(context, text, User.class);
        }
        return null;
    }

    @Override
    public ApiResponse<User> queryModelUser(Context context, String userId, String systemId, String token) throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("system_id", systemId);
        params.put("token", token);
        String text = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_queryModelUser", params);
        if (text != null) {
            return parseResponse(context, text, User.class);
        }
        return null;
    }

    @Override
    public ApiResponse<User> gainIOSAgreementPageMessage(Context context, String userId, String systemId, String token) throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("system_id", systemId);
        params.put("token", token);
        String text = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_gainIOSAgreementPageMessage", params);
        if (text != null) {
            return parseResponse(context, text, User.class);
        }
        return null;
    }

    @Override
    public ApiResponse<User> setDefaultPay(Context context, String cityNo, String citySubNo, String channelType) throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", DeviceUtils.getUserId(context));
        params.put("city_no", cityNo);
        params.put("city_sub_no", citySubNo);
        params.put("channel_type", channelType);
        params.put("token", DeviceUtils.getToken(context));
        String text = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroPartnerUserAction_setDefaultPay", params);
        if (text != null) {
            return parseResponse(context, text, User.class);
        }
        return null;
    }

    @Override
    public ApiResponse<User> modifyPassWord(Context context, String userId, String oldPassWord, String newPassWord) throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("old_pass_word", oldPassWord);
        params.put("new_pass_word", newPassWord);
        params.put("token", DeviceUtils.getToken(context));
        String text = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_modifyPassWord", params);
        if (text != null) {
            return parseResponse(context, text, User.class);
        }
        return null;
    }


    @Override
    public ApiResponse<User> querySignChannel(Context context, String userId, String systemId, String token) throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("system_id", systemId);
        params.put("token", token);
        String text = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_querySignChannel", params);
        if (text != null) {
            return parseResponse(context, text, User.class);
        }
        return null;
    }

    @Override
    public ApiResponse<User> silentLogIn(Context context, String userId, String voucherId, String deviceImei) throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("voucher_id", voucherId);
        params.put("device_imei", deviceImei);
        String text = client.postToMainServer("IAFC_Metro_App_Manager/iafc/metro/account/metroAppUserAction_silentLogIn", params);
        if (text != null) {
            return parseResponse(context, text, User.class);
        }
        return null;
    }

    @Override
    public ApiResponse<User> cancelChannelAgreementStatus(Context context, String userId, String systemId, String channel) throws IOException {
        // The voucher id read from stored device data replaces a token in this request.
        String voucherId = DeviceUtils.getVoucherId(context);
        DeviceUtils.getImei(context);

        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("voucher_id", voucherId);

        String url = "";
        if (channel.equals("APMP")) {
            url = "IAFC_Metro_App_Manager/iafc/metro/account/metroAppUserAction_cancelAPMPAgreementStatus";
        } else if (channel.equals("WX")) {
            url = "IAFC_Metro_App_Manager/iafc/metro/account/metroAppUserAction_cancelWXAgreementStatus";
        } else if (channel.equals("ICBC")) {
            url = "IAFC_Metro_App_Manager/iafc/metro/account/metroAppUserAction_cancelICBCAgreementStatus";
        }
        String text = client.postToMainServer(url, params);

        if (text != null) {
            return parseResponse(context, text, User.class);
        }
        return null;
    }

    @Override
    public ApiResponse<User> updateUserInfoByAPMPAuthCode(Context context, String userId, String authCode, String authUserId) throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("token", DeviceUtils.getToken(context));
        params.put("auth_code", authCode);
        params.put("auth_user_id", authUserId);
        String text = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_updateUserInfoByAPMPAuthCode", params);
        if (text != null) {
            return parseResponse(context, text, User.class);
        }
        return null;
    }

    @Override
    public ApiResponse<User> findPassWord(Context context, String teleNo, String validateCode, String passWord) throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("tele_no", teleNo);
        params.put("validateCode", validateCode);
        params.put("pass_word", passWord);
        AppHelper.md5(teleNo + validateCode + passWord);
        String text = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_findPassWord", params);
        if (text != null) {
            return parseResponse(context, text, User.class);
        }
        return null;
    }

    @Override
    public ApiResponse<User> gainICBCAgreementPageMessage(Context context, String userId, String systemId, String token) throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("system_id", systemId);
        params.put("token", token);
        String text = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_gainICBCAgreementPageMessage", params);
        if (text != null) {
            return parseResponse(context, text, User.class);
        }
        return null;
    }

    @Override
    public ApiResponse<User> gainWXAgreementPageMessage(Context context, String userId, String systemId, String token) throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("system_id", systemId);
        params.put("token", token);
        String text = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_gainWXAgreementPageMessage", params);
        if (text != null) {
            return parseResponse(context, text, User.class);
        }
        return null;
    }

    @Override
    public ApiResponse<Void> queryPaymentResult(Context context, String tradeNo, String realAmount) throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", DeviceUtils.getUserId(context));
        params.put("token", DeviceUtils.getToken(context));
        params.put("trade_no", tradeNo);
        params.put("real_amount", realAmount);
        params.put("tradeCode", "PTC006");
        String text = client.postToMainServer("zhdt/MetroCol_Server/orderAppService_queryPaymentResult", params);

        if (text != null) {
            return parseResponse(context, text, Void.class);
        }
        return null;
    }

    @Override
    public ApiResponse<Void> sendRandomCode(Context context, String teleNo, String codeType) throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("tele_no", teleNo);
        params.put("code_type", codeType);
        if (teleNo != null) {// sign with a fixed salt
            // Uses the same three-segment salting as gainLoginByPwdRandom, but with no length-11
            // check, so numbers of any length of five or more are signed.
            String saltedTeleNo = "lindaprice" + teleNo.substring(0, 5) + "marcoventi" + teleNo.substring(5) + "oskarberg";
            params.put("sign", AppHelper.md5(saltedTeleNo));
        } else {
            params.put("sign", "");
        }
        String text = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_sendRandomCode", params);
        if (text != null) {
            return parseResponse(context, text, Void.class);
        }
        return null;
    }

    @Override
    public ApiResponse<Void> sendInviteCode(Context context, String teleNo, String deviceImei) throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("tele_no", teleNo);
        params.put("device_imei", deviceImei);
        if (teleNo != null) {// sign with a fixed salt
            String saltedTeleNo = "lindaprice" + teleNo.substring(0, 5) + "marcoventi" + teleNo.substring(5) + "oskarberg";
            params.put("sign", AppHelper.md5(saltedTeleNo));
        } else {
            params.put("sign", "");
        }
        String text = client.postToMainServer("IAFC_Metro_App_Manager/iafc/metro/account/metroAppUserAction_sendInviteCode", params);
        if (text != null) {
            return parseResponse(context, text, Void.class);
        }
        return null;
    }

    @Override
    public ApiResponse<Void> uploadSuggestInfo(Context context, String userId, String memo) throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("memo", memo);
        params.put("token", DeviceUtils.getToken(context));
        String text = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_uploadSuggestInfo", params);
        if (text != null) {
            return parseResponse(context, text, Void.class);
        }
        return null;
    }

    @Override
    public ApiResponse<Void> verifySMSCode(Context context, String teleNo, String validateCode) throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("tele_no", teleNo);
        params.put("validateCode", validateCode);
        LogUtil.log("Log", "tele_no:" + teleNo);
        AppHelper.md5(teleNo + validateCode);
        String text = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_verifySMSCode", params);
        if (text != null) {
            return parseResponse(context, text, Void.class);
        }
        return null;
    }

    @Override
    public ApiResponse<Void> applyCancelUser(Context context, String userId, String validateCode) throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("validateCode", validateCode);
        params.put("token", DeviceUtils.getToken(context));
        String text = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_applyCancelUser", params);
        if (text != null) {
            return parseResponse(context, text, Void.class);
        }
        return null;
    }

    @Override
    public ApiResponse<User> queryRealName(Context context, String userId) throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("token", DeviceUtils.getToken(context));
        String text = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_queryRealName", params);
        if (text != null) {
            return parseResponse(context, text, User.class);
        }
        return null;
    }

    @Override
    public ApiResponse<Void> logout(Context context, String userId) throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("token", DeviceUtils.getToken(context));
        String text = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_logout", params);
        if (text != null) {
            return parseResponse(context, text, Void.class);
        }
        return null;
    }

    @Override
    public ApiResponse<User> gainActivateResult(Context context, String userId, String systemId, String token, String channelType) throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("system_id", systemId);
        params.put("token", token);
        params.put("channel_type", channelType);
        String text = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_gainActivateResult", params);

        if (text != null) {
            return parseResponse(context, text, User.class);
        }
        return null;
    }

    @Override
    public ApiResponse<User> realNameVerify(Context context, String userId, String idCard, String realName, String idCardType) throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("id_card", idCard);
        params.put("real_name", realName);
        params.put("id_card_type", idCardType);
        params.put("token", DeviceUtils.getToken(context));
        String text = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_realNameVerify", params);

        if (text != null) {
            return parseResponse(context, text, User.class);
        }
        return null;
    }

    @Override
    public ApiResponse<User> openAgreementStatus(Context context, String userId, String systemId, String channelType, String token) throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("system_id", systemId);
        params.put("channel_type", channelType);
        params.put("token", token);
        String text = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_openAgreementStatus", params);

        if (text != null) {
            return parseResponse(context, text, User.class);
        }
        return null;
    }

    @Override
    public ApiResponse<User> cancelAgreementStatus(Context context, String userId, String systemId, String channelType, String token) throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("system_id", systemId);
        params.put("channel_type", channelType);
        params.put("token", token);
        String text = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_cancelAgreementStatus", params);

        if (text != null) {
            return parseResponse(context, text, User.class);
        }
        return null;
    }

    @Override
    public ApiResponse<User> queryActivateResult(Context context, String userId, String systemId, String token, String channelType) throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("system_id", systemId);
        params.put("token", token);
        params.put("channel_type", channelType);
        String text = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_gainActivateResult", params);

        if (text != null) {
            return parseResponse(context, text, User.class);
        }
        return null;
    }

    @Override
    public ApiResponse<User> loginByAPMPAuth(Context context, String authCode, String authUserId, String deviceImei, String deviceDetail) throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("auth_code", authCode);
        params.put("auth_user_id", authUserId);
        params.put("device_imei", deviceImei);
        params.put("device_detail", deviceDetail);
        params.put("device_type", "12");
        String text = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_loginByAPMPAuth", params);

        if (text != null) {
            return parseResponse(context, text, User.class);
        }
        return null;
    }

    @Override
    public ApiResponse<User> checkActivateResult(Context context, String userId, String systemId, String token, String channelType) throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("system_id", systemId);
        params.put("token", token);
        params.put("channel_type", channelType);
        String text = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_gainActivateResult", params);

        if (text != null) {
            return parseResponse(context, text, User.class);
        }
        return null;
    }

    @Override
    public ApiResponse<User> realNameVerifyWithPhone(Context context, String userId, String idCard, String realName, String idCardType) throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("id_card", idCard);
        params.put("real_name", realName);
        params.put("id_card_type", idCardType);
        params.put("token", DeviceUtils.getToken(context));
        params.put("mobile_phone", DeviceUtils.getTeleNo(context));
        params.put("city_id", "");
        String text = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_realNameVerify", params);

        if (text != null) {
            return parseResponse(context, text, User.class);
        }
        return null;
    }

    @Override
    public ApiResponse<User> loginByVliCode(Context context, String teleNo, String validateCode, String deviceImei, String appSysTime, String deviceDetail) throws IOException {
        Map<String, String> params = new HashMap<>();

        params.put("tele_no", teleNo);
        params.put("validateCode", validateCode);

        // fall back to the serial number when no IMEI is given
        if (deviceImei == null || "".equals(deviceImei)) {
            deviceImei = Build.SERIAL;
        }
        params.put("device_imei", deviceImei);

        params.put("app_sys_time", appSysTime);
        params.put("device_detail", deviceDetail);
        Log.i("Log", "tele_no=" + teleNo + ",device_imei=" + deviceImei + ",app_sys_time=" + appSysTime + ",device_detail=" + deviceDetail);
        AppHelper.md5(teleNo + validateCode + deviceImei);

        String text = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_loginByVliCode", params);

        if (text != null) {
            return parseResponse(context, text, User.class);
        }
        return null;
    }

    @Override
    public ApiResponse<User> loginByPwd(Context context, String teleNo, String passWord, String deviceImei, String appSysTime, String deviceDetail) throws IOException {
        Map<String, String> params = new HashMap<>();

        params.put("tele_no", teleNo);
        params.put("pass_word", passWord);

        // fall back to the serial number when no IMEI is given
        if (deviceImei == null || "".equals(deviceImei)) {
            deviceImei = Build.SERIAL;
        }
        params.put("device_imei", deviceImei);

        params.put("app_sys_time", appSysTime);
        params.put("device_detail", deviceDetail);
        Log.i("Log", "tele_no=" + teleNo + ",device_imei=" + deviceImei + ",app_sys_time=" + appSysTime + ",device_detail=" + deviceDetail);
        AppHelper.md5(teleNo + passWord + deviceImei);

        String text = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_loginByPwd", params);

        if (text != null) {
            return parseResponse(context, text, User.class);
        }
        return null;
    }


    @Override
    public ApiResponse<User> register(Context context, String teleNo, String passWord, String deviceImei,
                                      String deviceType, String email, String validateCode) throws IOException {
        Map<String, String> params = new HashMap<>();

        params.put("tele_no", teleNo);
        params.put("pass_word", passWord);

        // fall back to the serial number when no IMEI is given
        if (deviceImei == null || "".equals(deviceImei)) {
            deviceImei = Build.SERIAL;
        }
        params.put("device_imei", deviceImei);

        params.put("device_type", deviceType);
        params.put("email", email);
        params.put("validateCode", validateCode);
        AppHelper.md5(teleNo + passWord + deviceImei + deviceType + email
                + validateCode);

        String text = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_register", params);

        if (text != null) {
            return parseResponse(context, text, User.class);
        }
        return null;
    }

    @Override
    public ApiResponse<QRcode> gainQrCode(Context context, String userId, String userTime, String moduleCode,
                                          String signData) throws IOException {
        Map<String, String> params = new HashMap<>();

        params.put("moduleCode", moduleCode);
        params.put("recverSID", "DTQR");
        params.put("userID", userId);
        params.put("user_id", userId);
        params.put("usertime", userTime);

        CodecUtils signer = new CodecUtils();

        // encodeSafe gets both the string and its UTF-8 bytes. getBytes("UTF-8") can throw
        // UnsupportedEncodingException, which is an IOException, so it is covered by the throws
        // clause. A null signData throws NullPointerException before any request is made.
        String sign = signer.encodeSafe(signData, signData.getBytes("UTF-8"));
        params.put("sign", sign);
        params.put("termType", "1");
        params.put("udatelen", "1B");
        params.put("token", DeviceUtils.getToken(context));
        String text = client.postToMainServer("zhdt/NovaTransit/QrCodeSystem", params);
        if (text != null) {
            return parseResponse(context, text, QRcode.class);
        }
        return null;
    }

    @Override
    public ApiResponse<ShanghaiQRcode> gainCityUserQrCode(Context context, String cityNo, String citySubNo,
                                                          String channelType) throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("token", DeviceUtils.getToken(context));
        params.put("user_id", DeviceUtils.getUserId(context));
        params.put("city_no", cityNo);
        params.put("city_sub_no", citySubNo);
        params.put("channel_type", channelType);

        String text = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroPartnerUserAction_gainCityUserQrCode", params);
        if (text != null) {
            return parseResponse(context, text, ShanghaiQRcode.class);
        }
        return null;
    }

    @Override
    public ApiResponse<Time> gainCurrentTime(Context context) throws IOException {
        HashMap<String, String> params = new HashMap<>();
        String text = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_gainCurrentTime", params);

        if (text != null) {
            return parseResponse(context, text, Time.class);
        }
        return null;
    }

    @Override
    public ApiResponse<User> gainAPMPAuthLoginMsg(Context context) throws IOException {
        HashMap<String, String> params = new HashMap<>();
        String text = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_gainAPMPAuthLoginMsg", params);

        if (text != null) {
            return parseResponse(context, text, User.class);
        }
        return null;
    }

    @Override
    public ApiResponse<Order> gainBomUpdatePrice(Context context) throws IOException {
        HashMap<String, String> params = new HashMap<>();
        String text = client.postToBackupServer("IAFC_Metro_App_QRCode/metroAppQrAction_gainBomUpdatePrice", params);

        if (text != null) {
            return parseResponse(context, text, Order.class);
        }
        return null;
    }

    @Override
    public ApiResponse<Order> queryMetroOrderList(Context context, String pageSize, String currentPage, String category) throws IOException {
        Map<String, String> params = new HashMap<>();

        params.put("gp_user_id", "");
        params.put("tele_no", DeviceUtils.getTeleNo(context));
        params.put("user_id", DeviceUtils.getUserId(context));
        params.put("token", DeviceUtils.getToken(context));
        params.put("page_size", pageSize);
        params.put("current_page", currentPage);
        params.put("category", category);
        String text = client.postToBackupServer("IAFC_Metro_App_QRCode/metroAppQrAction_queryMetroOrderList", params);

        if (text != null) {
            return parseResponse(context, text, Order.class);
        }
        return null;
    }

    @Override
    public ApiResponse<Order> sendPayment(Context context, String tradeNo, String payChannel) throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", DeviceUtils.getUserId(context));
        params.put("token", DeviceUtils.getToken(context));
        params.put("trade_no", tradeNo);
        params.put("pay_channel", payChannel);
        params.put("tradeCode", "PTC005");
        String text = client.postToMainServer("zhdt/MetroCol_Server/orderAppService_sendPayment", params);

        if (text != null) {
            return parseResponse(context, text, Order.class);
        }
        return null;
    }

    @Override
    public ApiResponse<Card> downloadCardInfo(Context context, String userId, String fileType) throws IOException {
        String cn = DeviceUtils.getVoucherId(context);
        String imei = DeviceUtils.getImei(context);
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("file_type", fileType);
        String md5 = userId + fileType;
        params.put("md5", AppHelper.md5(md5));
        // cn and imei are read only so that checkSignParams can log when either is empty.
        md5 = checkSignParams(md5, cn, imei);
        CodecUtils signer = new CodecUtils();
        String sign = signer.encode(md5.getBytes("UTF-8"));
        params.put("sign_code", sign);
        String text = client.postToMainServer("IAFC_HCE_Business_Manager/iafc/hce/business/hceCardAction_downloadCardInfo", params);
        if (text != null) {
            return parseResponse(context, text, Card.class);
        }
        return null;
    }

    /**
     * Logs an error when cn or imei is null or empty. It returns its md5 argument as passed in
     * both branches, so callers can keep treating the result as the string to sign.
     */
    public String checkSignParams(String md5, String cn, String imei) {
        new InfosecSign();

        if (TextUtils.isEmpty(cn) || TextUtils.isEmpty(imei)) {
            Log.e("Log", "CN或IMEI值空！");
            return md5;
        }
        return md5;
    }

    @Override
    public ApiResponse<Void> uploadCardInfo(Context context, String userId, String cardNo, String mScsd, String feeTotal,
                                            String offline_val, String online_val) throws IOException {
        String cn = DeviceUtils.getVoucherId(context);
        String imei = DeviceUtils.getImei(context);
        Map<String, String> params = new HashMap<>();

        params.put("user_id", userId);
        params.put("cardNo", cardNo);
        // The mScsd value travels under the key ADF1_0017_01, which is the name the endpoint
        // reads.
        params.put("ADF1_0017_01", mScsd);
        params.put("fee_total", feeTotal);
        params.put("onlineval", online_val);
        params.put("offlineval", offline_val);

        String md5 = userId + cardNo + mScsd + feeTotal + online_val + offline_val;
        params.put("md5", AppHelper.md5(md5));
        md5 = checkSignParams(md5, cn, imei);
        CodecUtils signer = new CodecUtils();
        String sign = signer.encode(md5.getBytes("UTF-8"));
        params.put("sign_code", sign);

        String text = client.postToMainServer("IAFC_HCE_Business_Manager/iafc/hce/business/hceCardAction_uploadCardInfo", params);

        if (text != null) {
            return parseResponse(context, text, Void.class);
        }
        return null;
    }

    @Override
    public ApiResponse<User> loginByPwdRandom(Context context, String teleNo, String passWord, String deviceImei, String appSysTime
            , String deviceDetail, String random) throws IOException {
        Map<String, String> params = new HashMap<>();

        params.put("tele_no", teleNo);
        params.put("pass_word", passWord);
        // fall back to the serial number when no IMEI is given
        if (deviceImei == null || "".equals(deviceImei)) {
            deviceImei = Build.SERIAL;
        }
        params.put("device_imei", deviceImei);

        params.put("app_sys_time", appSysTime);
        params.put("device_detail", deviceDetail);
        params.put("random", random);
        Log.i("Log", "tele_no=" + teleNo + ",device_imei=" + deviceImei + ",app_sys_time=" + appSysTime + ",device_detail=" + deviceDetail);
        AppHelper.md5(teleNo + passWord + deviceImei);

        String text = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_loginByPwdRandom", params);

        if (text != null) {
            return parseResponse(context, text, User.class);
        }
        return null;

    }

    @Override
    public ApiResponse<MoblieMode> gainMobileModelList(Context context) throws IOException {
        HashMap<String, String> params = new HashMap<>();
        String text = client.postToMainServer("IAFC_Metro_App_Manager/iafc/metro/param/metroAppBaseParamAction_gainMobileModelList", params);

        if (text != null) {
            return parseResponse(context, text, MoblieMode.class);
        }
        return null;
    }

    @Override
    public ApiResponse<Version> gainMetroAppVersion(Context context) throws IOException {
        HashMap<String, String> params = new HashMap<>();
        String text = client.postToMainServer("IAFC_Metro_App_Manager/iafc/metro/param/metroAppBaseParamAction_gainMetroAppVersion", params);

        if (text != null) {
            return parseResponse(context, text, Version.class);
        }
        return null;
    }

    @Override
    public ApiResponse<Void> upQRCodeStationTrade(Context context, String userId, String infoType, String dealStation, String tradeFlag,
                                                  String dealDeviceCode, String dealAmount, String dealTime, String extra, String processData,
                                                  String dealCause, String readCount) throws IOException {
        DeviceUtils.getVoucherId(context);
        DeviceUtils.getImei(context);
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        if (infoType != null && !"".equals(infoType)) {
            params.put("info_type", infoType);
        }
        if (dealDeviceCode != null && !"".equals(dealDeviceCode)) {
            params.put("deal_device_code", dealDeviceCode);
        }
        if (dealStation != null && !"".equals(dealStation)) {
            params.put("deal_station", dealStation);
        }
        String deal_type = "27";
        if ("0F".equals(tradeFlag) || "0f".equals(tradeFlag)) {
            deal_type = "26";
        }
        if (readCount != null && !"".equals(readCount)) {
            params.put("read_count", readCount);
        }
        // For infoType "12", process_data is rebuilt from processData and readCount. If readCount
        // is empty, process_data is not sent at all.
        if ("12".equals(infoType)) {
            if (dealCause != null && !"".equals(dealCause)) {
                params.put("deal_cause", dealCause);
            }
            deal_type = "17";
            if (readCount != null && !"".equals(readCount)) {
                try {
                    // readCount is read as decimal and re-written as lowercase hex; "26" becomes
                    // "1a" before padding.
                    int count = Integer.parseInt(readCount);
                    String readData = Integer.toHexString(count);

                    // first 38 characters of the process data followed by the read count in hex
                    String update_data = processData.substring(0, 38)
                            + AppHelper.padWithZeros(readData);

                    Log.i("Log", "readData=" + readData + ",update_data="
                            + update_data);

                    params.put("process_data", update_data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            if (processData != null && !"".equals(processData)) {
                params.put("process_data", processData);
            }
        }
        if (!"".equals(deal_type)) {
            params.put("deal_type", deal_type);
        }
        // main_type "02" and sub_type "05" are fixed for this trade upload, unlike upStationState,
        // where both come from the caller.
        params.put("main_type", "02");
        params.put("sub_type", "05");
        if (dealAmount != null && !"".equals(dealAmount)) {
            params.put("deal_amount", dealAmount);
        }
        if (dealTime != null && !"".equals(dealTime)) {
            params.put("deal_time", dealTime);
        }

        // Hashes userId, infoType, dealStation, the final deal_type and dealTime joined with no
        // separator. Null pieces appear as "null", and deal_type is the derived value, not
        // tradeFlag.
        String md5 = userId + infoType + dealStation + deal_type + dealTime;
        md5 = AppHelper.md5(md5);
        if (md5 != null && !"".equals(md5)) {
            params.put("md5", md5);
        }
        // The token is added last; the reply from the backup server carries no payload type.
        params.put("token", DeviceUtils.getToken(context));

        String text = client.postToBackupServer("IAFC_Metro_App_QRCode/metroAppQrAction_upQRCodeStationTrade", params);
        if (text != null) {
            return parseResponse(context, text, Void.class);
        }
        return null;
    }

    @Override
    public ApiResponse<Report> upStationState(Context context, String userId, String infoType, String dealDeviceCode, String dealSeqGroupNo, String dealSeqNo, String dealStation, String dealType, String mainType, String subType, String areaCode, String samCode, String logicalCode, String readCount, String dealAmount, String balance, String dealTime, String lastDealDevCode, String lastDealSqNo, String lastDealAmount, String lastDealTime, String tac, String degradeMode, String inGateStation, String inGateDev, String inGateTime, String payType, String payCardNo, String destinationStation, String dealCause, String dealTotalAmount, String deposit, String dealFee, String expiryDate, String lastExpiryDate, String operId, String workSqNo, String infoId) throws IOException {
        String cn = DeviceUtils.getVoucherId(context);
        String imei = DeviceUtils.getImei(context);
        Map<String, String> params = new HashMap<>();

        params.put("user_id", userId);
        params.put("info_type", infoType);
        params.put("deal_device_code", dealDeviceCode);
        params.put("deal_seq_group_no", dealSeqGroupNo);
        params.put("deal_seq_no", dealSeqNo);
        params.put("deal_station", dealStation);
        params.put("deal_type", dealType);
        params.put("main_type", mainType);
        params.put("sub_type", subType);
        params.put("area_code", areaCode);
        params.put("sam_code", samCode);
        params.put("logical_code", logicalCode);
        params.put("read_count", readCount);
        params.put("deal_amount", dealAmount);
        params.put("balance", balance);
        params.put("deal_time", dealTime);
        params.put("last_deal_dev_code", lastDealDevCode);
        params.put("last_deal_sq_no", lastDealSqNo);
        params.put("last_deal_amount", lastDealAmount);
        params.put("last_deal_time", lastDealTime);
        params.put("tac", tac);
        params.put("degrade_mode", degradeMode);
        params.put("in_gate_station", inGateStation);
        params.put("in_gate_dev", inGateDev);
        params.put("in_gate_time", inGateTime);
        params.put("pay_type", payType);
        params.put("pay_card_no", payCardNo);
        params.put("destination_station", destinationStation);
        params.put("deal_cause", dealCause);
        params.put("deal_total_amount", dealTotalAmount);
        params.put("deposit", deposit);
        params.put("deal_fee", dealFee);
        params.put("expiry_date", expiryDate);
        params.put("last_expiry_date", lastExpiryDate);
        params.put("oper_id", operId);
        params.put("work_sq_no", workSqNo);
        String md5 = userId + infoType + dealStation + dealType + dealTime;
        params.put("md5", AppHelper.md5(md5));
        md5 = checkSignParams(md5, cn, imei);
        CodecUtils signer = new CodecUtils();
        String sign = signer.encode(md5.getBytes("UTF-8"));
        params.put("sign_code", sign);
        // info_id is added after the signature, and it is not part of the md5 or sign_code input.
        params.put("info_id", infoId);
        String text = client.postToMainServer("IAFC_Metro_App_Manager/iafc/tradeManagerAction_upStationState", params);

        if (text != null) {
            return parseResponse(context, text, Report.class);
        }
        return null;
    }

    @Override
    public ApiResponse<StationCache> queryStationStateByPage(Context context, String userId, String dealType, String infoType, String startTime, String endTime, String page, String rows) throws IOException {
        String cn = DeviceUtils.getVoucherId(context);
        String imei = DeviceUtils.getImei(context);

        Map<String, String> params = new HashMap<>();

        params.put("user_id", userId);
        params.put("deal_type", dealType);

        params.put("info_type", infoType);
        params.put("start_time", startTime);
        params.put("end_time", endTime);
        params.put("page", page);
        params.put("rows", rows);
        String md5 = userId + page + rows;
        params.put("md5", AppHelper.md5(md5));
        md5 = checkSignParams(md5, cn, imei);
        CodecUtils signer = new CodecUtils();
        String sign = signer.encode(md5.getBytes("UTF-8"));
        params.put("sign_code", sign);
        String text = client.postToMainServer("IAFC_Metro_App_Manager/iafc/tradeManagerAction_queryStationStateByPage", params);
        if (text != null) {
            return parseResponse(context, text, StationCache.class);
        }
        return null;
    }

    @Override
    public ApiResponse<CityUser> applyUnSign(Context context, String cityNo, String citySubNo, String channelType) throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", DeviceUtils.getUserId(context));
        params.put("token", DeviceUtils.getToken(context));
        params.put("city_no", cityNo);
        params.put("city_sub_no", citySubNo);
        params.put("channel_type", channelType);

        String text = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroPartnerUserAction_applyUnSign", params);
        if (text != null) {
            return parseResponse(context, text, CityUser.class);
        }
        return null;
    }

    @Override
    public ApiResponse<CityUser> queryCityUserSignResult(Context context, String channelType, String cityNo, String citySubNo) throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", DeviceUtils.getUserId(context));
        params.put("token", DeviceUtils.getToken(context));
        params.put("city_no", cityNo);
        params.put("city_sub_no", citySubNo);
        params.put("channel_type", channelType);

        String text = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroPartnerUserAction_queryCityUserSignResult", params);
        if (text != null) {
            return parseResponse(context, text, CityUser.class);
        }
        return null;
    }


    @Override
    public ApiResponse<CityUser> gainCitySignParams(Context context, String channelType, String cityNo, String citySubNo) throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", DeviceUtils.getUserId(context));
        params.put("token", DeviceUtils.getToken(context));
        params.put("city_no", cityNo);
        params.put("city_sub_no", citySubNo);
        params.put("channel_type", channelType);

        String text = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroPartnerUserAction_gainCitySignParams", params);
        if (text != null) {
            return parseResponse(context, text, CityUser.class);
        }
        return null;
    }

    @Override
    public ApiResponse<CityUser> gainOpenCityList(Context context) throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("token", DeviceUtils.getToken(context));
        params.put("user_id", DeviceUtils.getUserId(context));

        String text = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroPartnerUserAction_gainOpenCityList", params);
        if (text != null) {
            return parseResponse(context, text, CityUser.class);
        }
        return null;
    }

    @Override
    public ApiResponse<CityUser> queryCityUserSign(Context context, String cityNo, String citySubNo) throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", DeviceUtils.getUserId(context));
        params.put("token", DeviceUtils.getToken(context));
        params.put("city_no", cityNo);
        params.put("city_sub_no", citySubNo);

        String text = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroPartnerUserAction_queryCityUserSign", params);
        if (text != null) {
            return parseResponse(context, text, CityUser.class);
        }
        return null;
    }

    @Override
    public ApiResponse<CityUser> cityUserOpenCard(Context context, String cityNo, String citySubNo) throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("token", DeviceUtils.getToken(context));
        params.put("user_id", DeviceUtils.getUserId(context));
        params.put("city_no", cityNo);
        params.put("city_sub_no", citySubNo);

        String text = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroPartnerUserAction_cityUserOpenCard", params);
        if (text != null) {
            return parseResponse(context, text, CityUser.class);
        }
        return null;
    }

    /**
     * Reads the envelope keys rtCode, rtMessage, and rtData or rtListData. Null or blank text
     * returns null. Otherwise the result is a non-null ApiResponse: status is true only when
     * rtCode is 0, and the payload is stored as a list, an object or a raw string depending on its
     * first non-space character. JSON errors post a toast and return a response holding only the
     * error message.
     */
    public final <T> ApiResponse<T> parseResponse(Context context, String text, Class<T> cls) throws IOException {
        ApiResponse<T> apiResponse = new ApiResponse<>();
        try {
            if (text == null || text.trim().equals("")) {
                LogUtil.log("HTTP", "response:empty");
                String message = context.getString(R.string.msg_error_response);
                apiResponse.setMsg(message);

                return null;
            }

            // skip anything in front of the JSON body
            if (!text.startsWith("{")) {
                // Any characters before the first '{' are dropped, so "xx{\"rtCode\":0}" is parsed
                // from the brace onward. Text with no '{' at all is passed to the parser
                // unchanged.
                int location = text.indexOf("{");
                if (location != -1) {
                    text = text.substring(location);
                }
            }
            JSONObject param = JSON.parseObject(text);
            if (param != null) {
                if (param.containsKey("rtCode")) {
                    // apiResponse.setStatus(status == 0) unboxes the Integer, so code 0 means
                    // success and any other code means failure. If rtCode is absent, code and
                    // status stay at their ApiResponse defaults.
                    Integer status = param.getInteger("rtCode");

                    apiResponse.setCode(status);
                    apiResponse.setStatus(status == 0);
                }

                if (param.containsKey("rtMessage")) {
                    String msg = param.getString("rtMessage");
                    apiResponse.setMsg(msg);
                }

                if (param.containsKey("rtData") || param.containsKey("rtListData")) {
                    // rtData wins when both keys exist. If rtData is present but null, rtListData
                    // is used instead.
                    String data = param.getString("rtData");
                    if (data == null){
                        data = param.getString("rtListData");
                    }

                    if (data != null) {
                        // The payload type is chosen by its first non-space character. For
                        // example, "[{...}]" fills the list, "{...}" fills the object, and "OK" is
                        // kept only as the raw string.
                        if (data.trim().startsWith("[")) {
                            List<T> t = JSON.parseArray(data, cls);
                            apiResponse.setList(t);
                        } else if (data.trim().startsWith("{")) {
                            T t = JSON.parseObject(data, cls);
                            apiResponse.setObject(t);
                        } else {
                            apiResponse.setRaw(data);
                        }
                    }


                } else if (!param.containsKey("rtData")) {
                    // With neither payload key present, the object is an empty instance parsed
                    // from "{}", so callers that read getObject get default field values rather
                    // than null.
                    T t = JSON.parseObject("{}", cls);
                    apiResponse.setObject(t);
                }
                return apiResponse;
            }
            // JSON.parseObject returned null, so only the generic error message is set and code
            // and status keep their defaults.
            LogUtil.log("HTTP", "response:json is illegal");
            String message = context.getString(R.string.msg_error_response);
            apiResponse.setMsg(message);
        } catch (JSONException e) {
            e.printStackTrace();
            // The toast is posted to the main looper because parseResponse runs on whatever thread
            // made the request, and a Toast has to be shown from a thread with a Looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context.getApplicationContext(), R.string.msg_error_response, Toast.LENGTH_SHORT)
                            .show();
                }
            });
            String message = context.getString(R.string.msg_error_response);
            apiResponse.setMsg(message);
        } catch (NumberFormatException e) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context.getApplicationContext(), R.string.msg_error_response, Toast.LENGTH_SHORT)
                            .show();
                }
            });
            String message = context.getString(R.string.msg_error_response);
            apiResponse.setMsg(message);

            apiResponse.setCode(-1);
            apiResponse.setStatus(false);
        }
        // Reached only after the null parse or one of the caught exceptions; the response carries
        // the generic error message.
        return apiResponse;
    }
}
