/*
 * Sends the metro app's account, agreement, QR-code, order, city-partner, card and station-state
 * requests and turns each JSON reply into an ApiResponse. Each public method fills a string
 * parameter map, posts it through the single QrHttpsClient with postToMainServer or
 * postToBackupServer, and passes any non-null reply body to parseResponse with the entity class
 * the reply should be bound to. A null reply body, or a blank one rejected inside parseResponse,
 * reaches the caller as a null result, so callers must check for null before reading the status.
 * One instance is created lazily by getInstance, and a shared cached thread pool is exposed
 * through getThreadPool.
 */
package com.pritatia.iafc.http;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.com.brivotia.mobile.android.sign.InfosecSign;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;
import com.pritatia.iafc.R;
import com.pritatia.iafc.common.core.QrHttpsClient;
import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.common.utils.AppHelper;
import com.pritatia.iafc.common.utils.LogUtils;
import com.pritatia.iafc.common.utils.CodecUtils;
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
import com.pritatia.iafc.http.bean.Report;
import com.pritatia.iafc.http.bean.Version;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/***
 * 轨道交通 接口
 */
public class MetroApiImpl implements TransitApi {
    /**
     * Process-wide singleton, assigned once by getInstance and never cleared, so the Context
     * captured by its client lives as long as the process.
     */
    private static MetroApiImpl instance = null;
    /**
     * Single HTTP client owned by the singleton; every request method in this class posts through
     * it.
     */
    private QrHttpsClient client = null;
    /**
     * Log tag derived from the class name.
     */
    public static final String TAG = MetroApiImpl.class.getSimpleName();
    /**
     * Shared executor, created on the first getThreadPool call and then reused for the life of the
     * process.
     */
    private static ExecutorService threadPool = null;

    /**
     * Synchronized so that two threads calling it for the first time still end up with one
     * instance. Only the Context from the very first call is used; any Context passed on later
     * calls is ignored.
     */
    public static synchronized MetroApiImpl getInstance(Context c) {
        if (instance == null) {
            instance = new MetroApiImpl(c);
        }
        return instance;
    }

    /**
     * Private so that instances come only from getInstance; builds the one client that all request
     * methods share.
     */
    private MetroApiImpl(Context c) {
        client = new QrHttpsClient(c);
    }

    /**
     * A cached pool starts new threads on demand and reuses idle ones, so callers can submit these
     * synchronous network calls without fixing a pool size.
     */
    public static ExecutorService getThreadPool() {
        if (threadPool == null) {
            threadPool = Executors.newCachedThreadPool();
        }
        return threadPool;
    }

    @SuppressWarnings("unchecked")
    private static <T> ApiResponse<T> parseResponse(Context ctx, String response, Class<T> cls) throws IOException {
        // Created before the try block so that both catch blocks can write the error message into
        // the same object.
        ApiResponse<T> api = new ApiResponse<T>();
        try {
            // A null or whitespace-only body is logged and answered with null, so callers see a
            // blank reply the same way they see a missing one.
            if (response == null || response.trim().equals("")) {
                LogUtils.logError("HTTP", "response:empty");
                api.setMsg(ctx.getString(R.string.msg_error_response));
                api = null;
            } else {
                // Drops any text in front of the first opening brace so that a prefixed body can
                // still be parsed; for example "OK{\"rtCode\":0}" becomes "{\"rtCode\":0}". A body
                // with no brace at all is passed on unchanged and fails in the parser.
                if (!response.startsWith("{")) {
                    int index = response.indexOf("{");
                    if (index != -1) {
                        response = response.substring(index);
                    }
                }
                JSONObject jobj = JSON.parseObject(response);
                if (jobj != null) {
                    if (jobj.containsKey("rtCode")) {
                        // rtCode may arrive as a number or as a numeric string, because TypeUtils
                        // converts either form. Status is true only when the code is exactly 0, so
                        // code 0 gives success and code 1 gives failure. A value that cannot be
                        // converted ends in one of the catch blocks below.
                        Integer code = TypeUtils.castToInt(jobj.get("rtCode"));
                        api.setCode(code);
                        api.setStatus(code.intValue() == 0);
                    }
                    if (jobj.containsKey("rtMessage")) {
                        api.setMsg(jobj.getString("rtMessage"));
                    }
                    // With neither payload key present, only the code and message carry
                    // information, and list and raw stay unset.
                    if (!jobj.containsKey("rtData") && !jobj.containsKey("rtListData")) {
                        if (!jobj.containsKey("rtData")) {
                            api.setObject(JSON.parseObject("", cls));
                        }
                    } else {
                        // rtData takes priority. rtListData is read only when rtData is missing or
                        // holds JSON null.
                        String rtdata = jobj.getString("rtData");
                        if (rtdata == null) {
                            rtdata = jobj.getString("rtListData");
                        }
                        if (rtdata != null) {
                            // The payload shape is chosen from its first non-space character. A
                            // payload starting with '[' becomes a list of cls, one starting with
                            // '{' becomes a single cls object, and anything else is kept as raw
                            // text. For example, rtData "[{...},{...}]" fills list with two items,
                            // while a plain token such as "abc" lands in raw.
                            if (rtdata.trim().startsWith("[")) {
                                api.setList(JSON.parseArray(rtdata, cls));
                            } else if (rtdata.trim().startsWith("{")) {
                                api.setObject(JSON.parseObject(rtdata, cls));
                            } else {
                                api.setRaw(rtdata);
                            }
                        }
                    }
                } else {
                    // Reached when the parser returns no object; the caller still gets a response,
                    // with the error message set and the status left unset.
                    LogUtils.logError("HTTP", "response:json is illegal");
                    api.setMsg(ctx.getString(R.string.msg_error_response));
                }
            }
        } catch (JSONException e) {
            // Malformed JSON leaves the code and status as they were before the failure; only the
            // message is replaced.
            e.printStackTrace();
            // The toast is posted to the main looper because this method runs on whatever thread
            // made the request, and a Toast must be shown from a thread that has a Looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ctx.getApplicationContext(), R.string.msg_error_response, Toast.LENGTH_SHORT).show();
                }
            });
            api.setMsg(ctx.getString(R.string.msg_error_response));
        } catch (NumberFormatException e) {
            // Same toast as for malformed JSON, posted to the main looper for the same reason.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ctx.getApplicationContext(), R.string.msg_error_response, Toast.LENGTH_SHORT).show();
                }
            });
            api.setMsg(ctx.getString(R.string.msg_error_response));
            // Unlike the JSON case, a number-format failure also forces code -1 and status false,
            // so callers always read it as a failed call.
            api.setCode(-1);
            api.setStatus(false);
        }
        return api;
    }

    /**
     * Returns signCode unchanged. The InfosecSign instance is not kept, and an empty key or empty
     * device number only writes an error log line. Callers therefore send an encoding of the
     * unsigned content as sign_code.
     */
    private static String sign(String signCode, String publickey, String imei) {
        new InfosecSign();
        if (TextUtils.isEmpty(publickey) || TextUtils.isEmpty(imei))
            Log.e("Log", "");
        return signCode;
    }

    /**
     * Registers an account on the main server and binds the reply to User.
     */
    @Override
    public final ApiResponse<User> registerUser(Context context, String userId, String pass_word, String device_imei, String device_type, String email,
                                      String validateCode) throws IOException {
        String r = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put("tele_no", userId);
        params.put("pass_word", pass_word);
        // When no device id is supplied, the device serial from Build.SERIAL is sent instead, so
        // device_imei is never missing.
        if (device_imei == null || (device_imei != null && "".equals(device_imei))) {
            device_imei = Build.SERIAL;
        }
        params.put("device_imei", device_imei);
        params.put("device_type", device_type);
        params.put("email", email);
        params.put("validateCode", validateCode);
        String password = userId + pass_word + device_imei + device_type + email + validateCode;
        AppHelper.md5(password);
        // Only the parameter map is sent; the concatenated string built above is not part of the
        // request.
        r = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_register", params);
        return r != null ? parseResponse(context, r, User.class) : null;
    }

    /***
     * 查询用户信息
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<User> queryUserBalance(Context context, String user_id, String system_id, String token) throws IOException {
        // Sends the caller-supplied user_id, system_id and token unchanged, and parses the reply
        // as User.
        String r = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("system_id", system_id);
        params.put("token", token);
        r = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_queryModelUser", params);
        return r != null ? parseResponse(context, r, User.class) : null;
    }

    /**
     * 用户登录
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<User> login(Context context, String loginNo, String password, String userId, String terminalTime, String terminalInfo)
            throws IOException {
        // Logs in with a phone number and SMS code. The password argument is sent as validateCode,
        // not as pass_word.
        String r = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put("tele_no", loginNo);
        params.put("validateCode", password);
        // A missing or empty device id falls back to Build.SERIAL, the same rule that registerUser
        // follows.
        if (userId == null || (userId != null && "".equals(userId))) {
            userId = Build.SERIAL;
        }
        params.put("device_imei", userId);
        params.put("app_sys_time", terminalTime);
        params.put("device_detail", terminalInfo);
        // Writes the phone number and device details to the info log on every call.
        Log.i("Log", "tele_no=" + loginNo + ",device_imei=" + userId + ",app_sys_time=" + terminalTime + ",device_detail=" + terminalInfo);
        String passWord = loginNo + password + userId;
        AppHelper.md5(passWord);
        r = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_loginByVliCode", params);
        return r != null ? parseResponse(context, r, User.class) : null;
    }

    /**
     * 用户密码登录
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<User> bindUser(Context context, String loginNo, String password, String userId, String terminalTime, String terminalInfo)
            throws IOException {
        // Same request shape as login, but the password argument goes out as pass_word and is
        // posted to the password-login path.
        String r = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put("tele_no", loginNo);
        params.put("pass_word", password);
        if (userId == null || (userId != null && "".equals(userId))) { //未获取到IMEI时使用系统默认生成的SerialNo
            userId = Build.SERIAL;
        }
        params.put("device_imei", userId);
        params.put("app_sys_time", terminalTime);
        params.put("device_detail", terminalInfo);
        Log.i("Log", "tele_no=" + loginNo + ",device_imei=" + userId + ",app_sys_time=" + terminalTime + ",device_detail=" + terminalInfo);
        String passWord = loginNo + password + userId;
        AppHelper.md5(passWord);
        r = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_loginByPwd", params);
        return r != null ? parseResponse(context, r, User.class) : null;
    }

    /**
     * 用户密码登录（随机码）
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<User> updateUserInfo(Context context, String loginNo, String password, String userId, String terminalTime, String terminalInfo,
                                            String loginSign) throws IOException {
        // Extends the password login with loginSign, which is sent as random. Apart from the
        // random field and the endpoint, the parameters match bindUser.
        String r = null;
        Map<String, String> params = new HashMap<>();
        params.put("tele_no", loginNo);
        params.put("pass_word", password);
        // Blank device ids are replaced by Build.SERIAL here as well.
        if (userId == null || (userId != null && "".equals(userId))) { //未获取到IMEI时使用系统默认生成的SerialNo
            userId = Build.SERIAL;
        }
        params.put("device_imei", userId);
        params.put("app_sys_time", terminalTime);
        params.put("device_detail", terminalInfo);
        params.put("random", loginSign);
        Log.i("Log", "tele_no=" + loginNo + ",device_imei=" + userId + ",app_sys_time=" + terminalTime + ",device_detail=" + terminalInfo);
        String passWord = loginNo + password + userId;
        AppHelper.md5(passWord);
        r = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_loginByPwdRandom", params);
        return r != null ? parseResponse(context, r, User.class) : null;
    }

    /**
     * 获取密码登录随机码
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<User> queryUserByToken(Context context, String loginNo) throws IOException {
        // Sends a sign only for phone numbers exactly 11 characters long. Any other length, or an
        // empty number, posts tele_no alone.
        String r = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put("tele_no", loginNo);
        if (!TextUtils.isEmpty(loginNo) && loginNo.length() == 11) {
            // The number is split after its fifth character and the two halves are placed between
            // fixed literal segments before hashing. For example, "12345678901" contributes
            // "12345" and then "678901". The MD5 hash of the joined string is sent as sign.
            String sign = "alexchen" + loginNo.substring(0, 5) + "bensun" + loginNo.substring(5) + "carolhu";
            params.put("sign", AppHelper.md5(sign));
        }
        r = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_gainLoginByPwdRandom", params);
        return r != null ? parseResponse(context, r, User.class) : null;
    }

    /**
     * 获取协议页面信息（IOS）
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<User> checkUserState(Context context, String user_id, String system_id, String token) throws IOException {
        // Sends the caller's user_id, system_id and token unchanged, and parses the reply as User.
        String r = null;
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("system_id", system_id);
        params.put("token", token);
        r = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_gainIOSAgreementPageMessage", params);
        return r != null ? parseResponse(context, r, User.class) : null;
    }

    /**
     * 查询开通结果
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<User> queryUserByPhone(Context context, String user_id, String system_id, String token, String channel_type) throws IOException {
        // Posts to the same activation-result path with the same four parameters as verifyUser and
        // queryUserStatus, so the three calls send identical requests.
        String r = null;
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("system_id", system_id);
        params.put("token", token);
        params.put("channel_type", channel_type);
        r = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_gainActivateResult", params);
        return r != null ? parseResponse(context, r, User.class) : null;
    }

    /**
     * 获取用户协议详情(微信)
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<User> getUserDetail(Context context, String user_id, String system_id, String token) throws IOException {
        // Sends the caller's user_id, system_id and token unchanged, and parses the reply as User.
        String r = null;
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("system_id", system_id);
        params.put("token", token);
        r = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_gainWXAgreementPageMessage", params);
        return r != null ? parseResponse(context, r, User.class) : null;
    }

    /**
     * 用户开卡结果查询
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<User> verifyUser(Context context, String user_id, String system_id, String token, String channel_type) throws IOException {
        // Sends the same request as queryUserByPhone and queryUserStatus.
        String r = null;
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("system_id", system_id);
        params.put("token", token);
        params.put("channel_type", channel_type);
        r = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_gainActivateResult", params);
        return r != null ? parseResponse(context, r, User.class) : null;
    }

    /**
     * 查询用户协议设置详情（工行）
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<User> loadUserSettings(Context context, String user_id, String system_id, String token) throws IOException {
        // Sends the caller's user_id, system_id and token unchanged, and parses the reply as User.
        String r = null;
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("system_id", system_id);
        params.put("token", token);
        r = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_gainICBCAgreementPageMessage", params);
        return r != null ? parseResponse(context, r, User.class) : null;
    }

    /**
     * 用户开卡结果查询
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<User> queryUserStatus(Context context, String user_id, String system_id, String token, String channel_type) throws IOException {
        // Sends the same request as queryUserByPhone and verifyUser.
        String r = null;
        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        params.put("system_id", system_id);
        params.put("token", token);
        params.put("channel_type", channel_type);
        r = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_gainActivateResult", params);
        return r != null ? parseResponse(context, r, User.class) : null;
    }

    /**
     * 获取用户开通信息
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<User> loadUserProfile(Context context, String phone) throws IOException {
        // Sends the phone number as tele_no, together with its MD5 hash, to the manager service
        // path instead of the account path.
        String r = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put("tele_no", phone);
        String md5 = phone;
        params.put("", AppHelper.md5(md5));
        r = client.postToMainServer("IAFC_Metro_App_Manager/iafc/metro/account/metroAppUserAction_gainActivateByAppUser", params);
        return r != null ? parseResponse(context, r, User.class) : null;
    }

    /**
     * 按渠道取消协议
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<User> queryUser(Context context, String user_id, String channel_id) throws IOException {
        String r = null;
        // voucher_id comes from DeviceUtils rather than from an argument, so it reflects whatever
        // the device utilities hold at call time.
        final String voucher_id = DeviceUtils.getVoucherId(context);
        DeviceUtils.getImei(context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("voucher_id", voucher_id);

        String url = "";
        // channel_id must be non-null because equals is called on it. "APMP" selects the APMP
        // cancel path, and other values are compared against the literals below. A value that
        // matches none of them leaves url at its initial value, and that value is still posted.
        if (channel_id.equals("APMP")) {
            url = "IAFC_Metro_App_Manager/iafc/metro/account/metroAppUserAction_cancelAPMPAgreementStatus";
        } else if (channel_id.equals("")) {
            url = "IAFC_Metro_App_Manager/iafc/metro/account/metroAppUserAction_cancelWXAgreementStatus";
        } else if (channel_id.equals("")) {
            url = "IAFC_Metro_App_Manager/iafc/metro/account/metroAppUserAction_cancelICBCAgreementStatus";
        }
        r = client.postToMainServer(url, params);
        return r != null ? parseResponse(context, r, User.class) : null;
    }

    /**
     * 获取手机型号列表
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<MoblieMode> queryMobileMode(Context context) throws IOException {
        // Posts an empty parameter map and parses the reply as MoblieMode.
        String r = null;
        Map<String, String> params = new HashMap<String, String>();
        final String url = "IAFC_Metro_App_Manager/iafc/metro/param/metroAppBaseParamAction_gainMobileModelList";
        r = client.postToMainServer(url, params);
        return r != null ? parseResponse(context, r, MoblieMode.class) : null;
    }


    @Override
    public final ApiResponse<QRcode> fetchQrCode(Context context, String userId, String tele_no, String systemId, String token) throws IOException {
        // Requests a QR code. The caller's token only feeds the sign field; the token parameter
        // itself is read from DeviceUtils. tele_no is sent as usertime, and userId is sent under
        // both userID and user_id.
        String r = null;
        Map<String, String> params = new HashMap<>();
        params.put("moduleCode", systemId);
        params.put("recverSID", "");
        params.put("userID", userId);
        params.put("user_id", userId);
        params.put("usertime", tele_no);
        // token must be non-null, because getBytes is called on it. getBytes with a named charset
        // can throw UnsupportedEncodingException, which is an IOException and so fits the method's
        // throws clause.
        params.put("sign", new CodecUtils().encodeSafe(token, token.getBytes("UTF-8")));
        params.put("termType", "1");
        params.put("udatelen", "");
        params.put("token", DeviceUtils.getToken(context));
        r = client.postToMainServer("zhdt/PritaTia/QrCodeSystem", params);
        return r != null ? parseResponse(context, r, QRcode.class) : null;
    }

    /**
     * 获取APMP授权登录信息
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<User> getCurrentUser(Context context) throws IOException {
        // Posts an empty parameter map; the server answers with the authorization data as User.
        String r = null;
        Map<String, String> params = new HashMap<String, String>();
        final String url = "zhdt/IAFC_Metro_App_Account/metroAppUserAction_gainAPMPAuthLoginMsg";
        r = client.postToMainServer(url, params);
        return r != null ? parseResponse(context, r, User.class) : null;
    }


    /**
     * 用户登录（APMP）
     *
     * @throws IOException
     */

    @Override
    public final ApiResponse<User> queryUserAccount(Context context, String loginNo, String password, String userId, String terminalTime)
            throws IOException {
        // The arguments are mapped by position, not by name: loginNo goes out as auth_code,
        // password as auth_user_id, and terminalTime as device_detail. Unlike the other login
        // calls, a blank userId is sent as it is and does not fall back to Build.SERIAL.
        String r = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put("auth_code", loginNo);
        params.put("auth_user_id", password);
        params.put("device_imei", userId);
        params.put("device_detail", terminalTime);
        params.put("device_type", "12");//终端类型
        final String url = "zhdt/IAFC_Metro_App_Account/metroAppUserAction_loginByAPMPAuth";
        r = client.postToMainServer(url, params);
        return r != null ? parseResponse(context, r, User.class) : null;
    }

    /**
     * 上传意见反馈
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<Void> cancelPayment(Context context, String userId, String cancel_reason) throws IOException {
        // cancel_reason is sent as memo, and the token comes from DeviceUtils. The reply is bound
        // to Void, so only the code, message or raw text carry information.
        String r = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        params.put("memo", cancel_reason);
        params.put("token", DeviceUtils.getToken(context));
        r = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_uploadSuggestInfo", params);
        return r != null ? parseResponse(context, r, Void.class) : null;
    }

    /**
     * 修改密码
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<User> queryUserTicket(Context context, String user_id, String new_pass_word, String old_pass_word) throws IOException {
        // The argument named new_pass_word is sent as old_pass_word, and old_pass_word is sent as
        // new_pass_word. Callers must therefore pass the current password in the second position
        // and the new one in the third.
        String r = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("old_pass_word", new_pass_word);//原密码
        params.put("new_pass_word", old_pass_word);//新密码
        params.put("token", DeviceUtils.getToken(context));
        r = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_modifyPassWord", params);
        return r != null ? parseResponse(context, r, User.class) : null;
    }

    /**
     * 上送轨道 行程数据
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<Void> uploadTripRecord(Context context, String userId, String infoType, String station, String plateNo, String lineCode, String amount,
                                              String currentTime, String remainMoney, String reason, String quantity) throws IOException {
        // Uploads one trip record to the backup server. Every optional field is added only when it
        // is non-null and non-empty. deal_type starts at "26", becomes "27" when plateNo is set,
        // and becomes "17" whenever infoType is "12", whatever the plate.
        String r = null;
        DeviceUtils.getVoucherId(context);
        DeviceUtils.getImei(context);
        String deal_type = "26";

        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        if (infoType != null && !"".equals(infoType)) {
            params.put("info_type", infoType);
        }
        if (lineCode != null && !"".equals(lineCode)) {
            params.put("deal_device_code", lineCode);
        }
        if (station != null && !"".equals(station)) {
            params.put("deal_station", station);
        }

        // A plate number only changes deal_type; the plate itself is not sent.
        if (plateNo != null && !"".equals(plateNo)) {
            deal_type = "27";
        }

        if (quantity != null && !"".equals(quantity)) {
            params.put("read_count", quantity);
        }

        // For info type "12", remainMoney is treated as a record of at least 38 characters whose
        // tail is replaced by the read count. In the other branch it is sent as process_data
        // unchanged.
        if ("12".equals(infoType)) {
            if (reason != null && !"".equals(reason)) {
                params.put("deal_cause", reason);
            }

            if (quantity != null && !"".equals(quantity)) {
                try {
                    // The decimal count is rewritten in hex and padded by AppHelper.padWithZeros
                    // before it is appended. For example, quantity "20" becomes "14", and
                    // process_data becomes the first 38 characters of remainMoney followed by the
                    // padded "14". A non-numeric quantity, a null remainMoney, or one shorter than
                    // 38 characters throws and is caught below, and process_data is then left out.
                    int readCount = Integer.parseInt(quantity);
                    String str_readCount = Integer.toHexString(readCount);
                    String update_data = remainMoney.substring(0, 38) + AppHelper.padWithZeros(str_readCount);
                    Log.i("Log", "readData=" + str_readCount + ",update_data=" + update_data);
                    params.put("process_data", update_data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            deal_type = "17";
        } else {
            if (remainMoney != null && !"".equals(remainMoney)) {
                params.put("process_data", remainMoney);
            }
        }


        if (!"".equals(deal_type)) {
            params.put("deal_type", deal_type);
        }
        // Fixed classification codes sent with every trip record.
        params.put("main_type", "02");
        params.put("sub_type", "05");
        if (amount != null && !"".equals(amount)) {
            params.put("deal_amount", amount);
        }
        if (currentTime != null && !"".equals(currentTime)) {
            params.put("deal_time", currentTime);
        }

        // The string to hash is built from userId, infoType, station, the final deal_type and
        // currentTime, in that order. A null argument joins in as the text "null".
        final String password = userId + infoType + station + deal_type + currentTime;//user_id + info_type + deal_station + deal_type + deal_time;
        final String password_md = AppHelper.md5(password);//MD5
        if (password_md != null && !"".equals(password_md)) {
            params.put("md5", password_md);
        }
        params.put("token", DeviceUtils.getToken(context));
        // The trip record is sent to the backup server, not the main server.
        r = client.postToBackupServer("IAFC_Metro_App_QRCode/metroAppQrAction_upQRCodeStationTrade", params);
        return r != null ? parseResponse(context, r, Void.class) : null;
    }


    /***
     * 获取服务器时间
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<Time> getServerTime(Context context) throws IOException {
        // Posts an empty parameter map and parses the reply as Time.
        String r = null;
        Map<String, String> params = new HashMap<String, String>();
        r = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_gainCurrentTime", params);
        return r != null ? parseResponse(context, r, Time.class) : null;
    }

    /***
     * 邀请码 参与邀请
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<Void> refundOrder(Context context, String tele_no, String device_imei) throws IOException {
        // Sends the phone number and device id as given, plus a sign built the same way as in
        // queryUserByToken.
        String r = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put("tele_no", tele_no);
        params.put("device_imei", device_imei);

        String mdPassword = "";
        // A null phone number leaves sign at its initial value. A non-null number shorter than
        // five characters makes substring throw StringIndexOutOfBoundsException, which is not
        // caught here.
        if (tele_no != null) {
            String password = "alexchen" + tele_no.substring(0, 5) + "bensun" + tele_no.substring(5) + "carolhu";
            mdPassword = AppHelper.md5(password);
        }
        params.put("sign", mdPassword);
        r = client.postToMainServer("IAFC_Metro_App_Manager/iafc/metro/account/metroAppUserAction_sendInviteCode", params);
        return r != null ? parseResponse(context, r, Void.class) : null;
    }

    /***
     * 获取 换乘站点
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<TransferStation> queryTransferStations(Context context) throws IOException {
        // Posts an empty parameter map to the backup server and parses the reply as
        // TransferStation.
        String r = null;
        Map<String, String> params = new HashMap<String, String>();
        r = client.postToBackupServer("IAFC_Metro_App_QRCode/metroAppQrAction_gainTransferStation", params);
        return r != null ? parseResponse(context, r, TransferStation.class) : null;
    }


    /***
     * 取消协议
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<User> findUser(Context context, String user_id, String system_id, String channel_type, String token) throws IOException {
        // Sends the caller's user_id, system_id, token and channel_type to the generic
        // agreement-cancel path; queryUser uses per-channel paths instead.
        String r = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("system_id", system_id);
        params.put("token", token);
        params.put("channel_type", channel_type);
        r = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_cancelAgreementStatus", params);
        return r != null ? parseResponse(context, r, User.class) : null;
    }


    /***
     *  开通协议
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<User> getUserHistory(Context context, String user_id, String system_id, String channel_type, String token) throws IOException {
        // Same four parameters as findUser, posted to the agreement-open path.
        String r = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("system_id", system_id);
        params.put("token", token);
        params.put("channel_type", channel_type);
        r = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_openAgreementStatus", params);
        return r != null ? parseResponse(context, r, User.class) : null;
    }

    /***
     *  签约渠道查询
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<User> queryUserPoint(Context context, String user_id, String system_id, String token) throws IOException {
        // Sends the caller's user_id, system_id and token, and parses the reply as User.
        String r = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("system_id", system_id);
        params.put("token", token);
        r = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_querySignChannel", params);
        return r != null ? parseResponse(context, r, User.class) : null;
    }

    /***
     *  查询支付失败的订单
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<Order> queryLatestOrder(Context context) throws IOException {
        // The identity comes from DeviceUtils rather than from arguments, and tradeCode is sent as
        // a fixed literal.
        String r = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", DeviceUtils.getUserId(context));
        params.put("token", DeviceUtils.getToken(context));
        params.put("tradeCode", "");
        r = client.postToMainServer("zhdt/MetroCol_Server/orderAppService_queryPaymentFailedOrder", params);
        return r != null ? parseResponse(context, r, Order.class) : null;
    }


    /***
     *  查询订单列表
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<Order> queryOrderDetail(Context context, String page_size, String current_page, String category) throws IOException {
        // Sent to the backup server. The phone number, user id and token come from DeviceUtils,
        // and the paging and category strings are passed through unchanged.
        String r = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put("gp_user_id", "");
        params.put("tele_no", DeviceUtils.getPhoneNumber(context));
        params.put("user_id", DeviceUtils.getUserId(context));
        params.put("token", DeviceUtils.getToken(context));
        params.put("page_size", page_size);
        params.put("current_page", current_page);
        params.put("category", category);
        r = client.postToBackupServer("IAFC_Metro_App_QRCode/metroAppQrAction_queryMetroOrderList", params);
        return r != null ? parseResponse(context, r, Order.class) : null;
    }

    /***
     * 发起支付
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<Order> queryOrder(Context context, String trade_no, String pay_channel) throws IOException {
        // Sends trade_no and pay_channel together with the stored identity. The reply is parsed as
        // Order so the caller can read the payment data.
        String r = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", DeviceUtils.getUserId(context));
        params.put("token", DeviceUtils.getToken(context));
        params.put("trade_no", trade_no);//订单号
        params.put("pay_channel", pay_channel);
        params.put("tradeCode", "");
        r = client.postToMainServer("zhdt/MetroCol_Server/orderAppService_sendPayment", params);
        return r != null ? parseResponse(context, r, Order.class) : null;
    }

    /***
     *  查询支付结果
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<Void> unbindCard(Context context, String user_id, String token) throws IOException {
        // The arguments are mapped by position, not by name: user_id goes out as trade_no and
        // token as real_amount. The real user id and token are read from DeviceUtils.
        String r = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", DeviceUtils.getUserId(context));
        params.put("token", DeviceUtils.getToken(context));
        params.put("trade_no", user_id);
        params.put("real_amount", token);
        params.put("tradeCode", "");
        r = client.postToMainServer("zhdt/MetroCol_Server/orderAppService_queryPaymentResult", params);
        return r != null ? parseResponse(context, r, Void.class) : null;
    }

    /***
     *  获取BOM更新价格
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<Order> queryCurrentOrder(Context context) throws IOException {
        // Posts an empty parameter map to the backup server and parses the reply as Order.
        String r = null;
        Map<String, String> params = new HashMap<String, String>();
        r = client.postToBackupServer("IAFC_Metro_App_QRCode/metroAppQrAction_gainBomUpdatePrice", params);
        return r != null ? parseResponse(context, r, Order.class) : null;
    }

    /***
     *  获取线路站点版本
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<LineAndStation> queryAllLinesStations(Context context) throws IOException {
        // Posts an empty parameter map to the backup server and parses the reply as
        // LineAndStation.
        String r = null;
        Map<String, String> params = new HashMap<String, String>();
        r = client.postToBackupServer("IAFC_Metro_App_QRCode/metroAppQrAction_gainLineAndStationVersion", params);
        return r != null ? parseResponse(context, r, LineAndStation.class) : null;
    }

    /***
     *  请求线路站点数据，结果不解析，始终返回null
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<LineAndStation> queryLineStation(String lineCode, String version) throws IOException {
        // lineCode and version are handed to postBody unchanged; whatever postBody returns is
        // dropped.
        client.postBody(lineCode, version);
        return null;
    }


    /***
     *  申请注销
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<Void> unbindDevice(Context context, String user_id, String token) throws IOException {
        // The caller's token argument is sent as validateCode, and the token field itself comes
        // from DeviceUtils.
        String r = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("validateCode", token);
        params.put("token",DeviceUtils.getToken(context));
        r = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_applyCancelUser", params);
        return r != null ? parseResponse(context, r, Void.class) : null;
    }

    /***
     *  获取微信支付信息
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<User> queryUserInfo(Context context, String user_id) throws IOException {
        // Sends user_id and the stored token, and parses the reply as User.
        String r = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("token",DeviceUtils.getToken(context));
        r = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_gainWXPaymentMsg", params);
        return r != null ? parseResponse(context, r, User.class) : null;
    }

    /***
     * 获取城市用户二维码
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<ShanghaiQRcode> fetchShanghaiQrCode(Context context, String cityCodes, String userId, String deviceType) throws IOException {
        // The arguments are mapped by position, not by name: cityCodes goes out as city_no, userId
        // as city_sub_no, and deviceType as channel_type. The identity comes from DeviceUtils.
        String r = null;
        Map<String, String> params = new HashMap<>();
        params.put("token",DeviceUtils.getToken(context));
        params.put("user_id",DeviceUtils.getUserId(context));
        params.put("city_no", cityCodes);
        params.put("city_sub_no", userId);
        params.put("channel_type", deviceType);
        r = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroPartnerUserAction_gainCityUserQrCode", params);
        return r != null ? parseResponse(context, r, ShanghaiQRcode.class) : null;
    }


    /***
     *  实名认证
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<User> loadUserRecords(Context context, String user_id, String phone, String deal_type, String main_type) throws IOException {
        // The arguments are mapped by position, not by name: phone goes out as id_card, deal_type
        // as real_name, and main_type as id_card_type. queryUserCardList posts to the same path
        // and adds two fields.
        String r = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("id_card", phone);
        params.put("real_name", deal_type);
        params.put("id_card_type", main_type);
        params.put("token", DeviceUtils.getToken(context));
        r = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_realNameVerify", params);
        return r != null ? parseResponse(context, r, User.class) : null;
    }

    /***
     * 获取开通城市列表
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<CityUser> queryCityUserList(Context context) throws IOException {
        // Sends only the stored token and user id, and parses the reply as CityUser.
        String r = null;
        Map<String, String> params = new HashMap<>();
        params.put("token", DeviceUtils.getToken(context));
        params.put("user_id", DeviceUtils.getUserId(context));
        r = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroPartnerUserAction_gainOpenCityList", params);
        return r != null ? parseResponse(context, r, CityUser.class) : null;
    }

    /***
     * 城市用户开卡
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<CityUser> queryCityUser(Context context, String user_id, String system) throws IOException {
        // The arguments are mapped by position, not by name: user_id goes out as city_no and
        // system as city_sub_no. The real user id comes from DeviceUtils.
        String r = null;
        Map<String, String> params = new HashMap<>();
        params.put("token", DeviceUtils.getToken(context));
        params.put("user_id", DeviceUtils.getUserId(context));
        params.put("city_no", user_id);
        params.put("city_sub_no", system);
        r = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroPartnerUserAction_cityUserOpenCard", params);
        return r != null ? parseResponse(context, r, CityUser.class) : null;
    }

    /***
     * 获取城市签约参数
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<CityUser> queryCityUserByCard(Context context, String phone, String cityNo, String cityCardNo) throws IOException {
        // The arguments are mapped by position, not by name: phone goes out as channel_type,
        // cityNo as city_no, and cityCardNo as city_sub_no.
        String r = null;
        Map<String, String> params = new HashMap<>();
        params.put("user_id", DeviceUtils.getUserId(context));
        params.put("token", DeviceUtils.getToken(context));
        params.put("city_no", cityNo);
        params.put("city_sub_no", cityCardNo);
        params.put("channel_type", phone);
        r = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroPartnerUserAction_gainCitySignParams", params);
        return r != null ? parseResponse(context, r, CityUser.class) : null;
    }

    /***
     * 查询城市用户签约
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<CityUser> updateCityUser(Context context, String cityNo, String cityCardNo) throws IOException {
        // Sends the city number and sub number together with the stored identity, and parses the
        // reply as CityUser.
        String r = null;
        Map<String, String> params = new HashMap<>();
        params.put("user_id", DeviceUtils.getUserId(context));
        params.put("token", DeviceUtils.getToken(context));
        params.put("city_no", cityNo);
        params.put("city_sub_no", cityCardNo);
        r = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroPartnerUserAction_queryCityUserSign", params);
        return r != null ? parseResponse(context, r, CityUser.class) : null;
    }

    /***
     * 查询城市用户签约结果
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<CityUser> queryCityUserByPhone(Context context, String phone, String userId, String deviceType) throws IOException {
        // The arguments are mapped by position, not by name: userId goes out as city_no,
        // deviceType as city_sub_no, and phone as channel_type.
        String r = null;
        Map<String, String> params = new HashMap<>();
        params.put("user_id", DeviceUtils.getUserId(context));
        params.put("token", DeviceUtils.getToken(context));
        params.put("city_no", userId);
        params.put("city_sub_no", deviceType);
        params.put("channel_type", phone);
        r = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroPartnerUserAction_queryCityUserSignResult", params);
        return r != null ? parseResponse(context, r, CityUser.class) : null;
    }

    /***
     * 申请解约
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<CityUser> queryCityUserByIdCard(Context context, String user_id, String system, String phone) throws IOException {
        // The arguments are mapped by position, not by name: user_id goes out as city_no, system
        // as city_sub_no, and phone as channel_type.
        String r = null;
        Map<String, String> params = new HashMap<>();
        params.put("user_id", DeviceUtils.getUserId(context));
        params.put("token", DeviceUtils.getToken(context));
        params.put("city_no", user_id);
        params.put("city_sub_no", system);
        params.put("channel_type", phone);
        r = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroPartnerUserAction_applyUnSign", params);
        return r != null ? parseResponse(context, r, CityUser.class) : null;
    }

    /***
     * 实名认证（带手机号）
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<User> queryUserCardList(Context context, String user_id, String phone, String deal_type, String main_type) throws IOException {
        // Same mapping as loadUserRecords, plus mobile_phone from DeviceUtils and a fixed city_id
        // literal, posted to the same real-name path.
        String r = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", user_id);
        params.put("id_card", phone);
        params.put("real_name", deal_type);
        params.put("id_card_type", main_type);
        params.put("token", DeviceUtils.getToken(context));
        params.put("mobile_phone", DeviceUtils.getPhoneNumber(context));
        params.put("city_id", "");
        r = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_realNameVerify", params);
        return r != null ? parseResponse(context, r, User.class) : null;
    }

    /***
     * 设置默认支付
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<User> queryUserByCardNo(Context context, String user_id, String system, String phone) throws IOException {
        // The arguments are mapped by position, not by name: user_id goes out as city_no, system
        // as city_sub_no, and phone as channel_type. The reply is parsed as User, not CityUser.
        String r = null;
        Map<String, String> params = new HashMap<>();
        params.put("user_id", DeviceUtils.getUserId(context));
        params.put("city_no", user_id);
        params.put("city_sub_no", system);
        params.put("channel_type", phone);
        params.put("token", DeviceUtils.getToken(context));
        r = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroPartnerUserAction_setDefaultPay", params);
        return r != null ? parseResponse(context, r, User.class) : null;
    }

    /***
     * 获取APMP授权码信息
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<User> getDefaultUser(Context context) throws IOException {
        // Sends only the stored user id and token, and parses the reply as User.
        String r = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", DeviceUtils.getUserId(context));
        params.put("token", DeviceUtils.getToken(context));
        r = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_gainAPMPAuthCodeMsg", params);
        return r != null ? parseResponse(context, r, User.class) : null;
    }

    /***
     * 通过APMP授权码更新用户信息
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<User> queryUserByOpenId(Context context, String loginNo, String password, String userId) throws IOException {
        // The arguments are mapped by position, not by name: loginNo goes out as user_id, password
        // as auth_code, and userId as auth_user_id.
        String r = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", loginNo);
        params.put("token", DeviceUtils.getToken(context));
        params.put("auth_code", password);
        params.put("auth_user_id", userId);
        r = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_updateUserInfoByAPMPAuthCode", params);
        return r != null ? parseResponse(context, r, User.class) : null;
    }

    /***
     * 发送验证码
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<Void> deleteCard(Context context, String phone, String type) throws IOException {
        // Sends the phone number and code type, plus a sign built the same way as in
        // queryUserByToken and refundOrder.
        String r = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put("tele_no", phone);
        params.put("code_type", type);
        String mdPassword = "";
        // As in refundOrder, a phone number shorter than five characters makes substring throw,
        // while a null number leaves sign at its initial value.
        if (phone != null) {
            String password = "alexchen" + phone.substring(0, 5) + "bensun" + phone.substring(5) + "carolhu";
            mdPassword = AppHelper.md5(password);
        }
        params.put("sign", mdPassword);
        r = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_sendRandomCode", params);
        return r != null ? parseResponse(context, r, Void.class) : null;
    }

    /***
     * 校验短信验证码
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<Void> resetPassword(Context context, String phone, String verifyCode) throws IOException {
        // Sends the phone number and SMS code in plain form; the phone number is also written to
        // the error log.
        String r = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put("tele_no", phone);//手机号
        params.put("validateCode", verifyCode);//短信验证码
        LogUtils.logError("Log", "tele_no:" + phone);
        final String password = phone + verifyCode;
        AppHelper.md5(password);
        r = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_verifySMSCode", params);
        return r != null ? parseResponse(context, r, Void.class) : null;
    }

    /***
     * 找回密码
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<User> queryUserCard(Context context, String phone, String cardId, String cardType) throws IOException {
        // The arguments are mapped by position, not by name: cardId goes out as validateCode and
        // cardType as pass_word, as the inline comments state.
        String r = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put("tele_no", phone);
        params.put("validateCode", cardId);//短信验证码
        params.put("pass_word", cardType);//新密码
        final String password = phone + cardId + cardType;
        AppHelper.md5(password);
        r = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_findPassWord", params);
        return r != null ? parseResponse(context, r, User.class) : null;
    }

    /***
     * 下载卡信息
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<Card> queryCard(Context context, String phone, String type) throws IOException {
        // The signed content is phone followed by type. After sign, which returns it unchanged,
        // its UTF-8 bytes are encoded by CodecUtils and sent as sign_code.
        String r = null;
        final String privatekey = DeviceUtils.getVoucherId(context);
        final String deviceNo = DeviceUtils.getImei(context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", phone);
        params.put("file_type", type);
        String content = phone + type;
        params.put("", AppHelper.md5(content));
        content = sign(content, privatekey, deviceNo);
        params.put("sign_code", new CodecUtils().encode(content.getBytes("UTF-8")));

        r = client.postToMainServer("IAFC_HCE_Business_Manager/iafc/hce/business/hceCardAction_downloadCardInfo", params);
        return r != null ? parseResponse(context, r, Card.class) : null;
    }

    /***
     * 上传卡片信息
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<Void> saveSettings(Context context, String phone, String cardNo, String cardType, String onlineVal, String offlinVal, String cardid) throws IOException {
        // The arguments are mapped by position, not by name: onlineVal goes out as fee_total,
        // cardid as onlineval, and offlinVal as offlineval. The signed content joins phone,
        // cardNo, cardType, onlineVal, cardid and offlinVal in that order.
        String r = null;
        final String privatekey = DeviceUtils.getVoucherId(context);
        final String deviceNo = DeviceUtils.getImei(context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", phone);
        params.put("cardNo", cardNo);
        params.put("", cardType);
        params.put("fee_total", onlineVal);
        params.put("onlineval", cardid);
        params.put("offlineval", offlinVal);
        String content = phone + cardNo + cardType + onlineVal + cardid + offlinVal;
        params.put("", AppHelper.md5(content));
        content = sign(content, privatekey, deviceNo);
        params.put("sign_code", new CodecUtils().encode(content.getBytes("UTF-8")));

        r = client.postToMainServer("IAFC_HCE_Business_Manager/iafc/hce/business/hceCardAction_uploadCardInfo", params);
        return r != null ? parseResponse(context, r, Void.class) : null;
    }

    /***
     * 状态入库
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<Report> uploadStationState(Context context, String cpu_id, String info_type, String device_code, String deal_device,
                                                  String device_id, String deal_station, String deal_type, String main_type, String sub_type, String value1,
                                                  String value2, String logicNumber, String readCount, String amount1, String amount2, String time1,
                                                  String deviceNumber, String amount3, String time2, String lastDealTime, String value3, String value4, String station1,
                                                  String userId, String time3, String tradeType, String tradeNumber, String station2, String describe,
                                                  String total, String cardSafe1, String cardSafe2, String value5, String validTime1,
                                                  String validTime2, String value6, String value7) throws IOException {

        // Uploads a full station-state record. The arguments are mapped by position, not by name;
        // for example, amount3 goes out as last_deal_sq_no, time2 as last_deal_amount, userId as
        // in_gate_dev, and validTime2 as oper_id. Callers must follow the order of the signature,
        // not the argument names.
        String r = null;
        final String privatekey = DeviceUtils.getVoucherId(context);
        final String deviceNo = DeviceUtils.getImei(context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", cpu_id);
        params.put("info_type", info_type);
        params.put("deal_device_code", device_code);
        params.put("deal_seq_group_no", deal_device);
        params.put("deal_seq_no", device_id);
        params.put("deal_station", deal_station);
        params.put("deal_type", deal_type);
        params.put("main_type", main_type);
        params.put("sub_type", sub_type);
        params.put("area_code", value1);
        params.put("", value2);
        params.put("logical_code", logicNumber);
        params.put("read_count", readCount);
        params.put("deal_amount", amount1);
        params.put("balance", amount2);
        params.put("deal_time", time1);
        params.put("last_deal_dev_code", deviceNumber);
        params.put("last_deal_sq_no", amount3);
        params.put("last_deal_amount", time2);
        params.put("last_deal_time", lastDealTime);
        params.put("", value3);
        params.put("degrade_mode", value4);
        params.put("in_gate_station", station1);
        params.put("in_gate_dev", userId);
        params.put("in_gate_time", time3);
        params.put("pay_type", tradeType);
        params.put("pay_card_no", tradeNumber);
        params.put("destination_station", station2);
        params.put("deal_cause", describe);
        params.put("deal_total_amount", total);
        params.put("deposit", cardSafe1);
        params.put("", cardSafe2);
        params.put("expiry_date", value5);
        params.put("last_expiry_date", validTime1);
        params.put("oper_id", validTime2);
        params.put("work_sq_no", value6);
        // The signed content covers only cpu_id, info_type, deal_station, deal_type and time1.
        // info_id is added after the signing, so it is not part of the signed content.
        String md5 = cpu_id + info_type + deal_station + deal_type + time1;
        params.put("", AppHelper.md5(md5));
        md5 = sign(md5, privatekey, deviceNo);
        params.put("sign_code", new CodecUtils().encode(md5.getBytes("UTF-8")));
        params.put("info_id", value7);
        r = client.postToMainServer("IAFC_Metro_App_Manager/iafc/tradeManagerAction_upStationState", params);
        return r != null ? parseResponse(context, r, Report.class) : null;
    }

    /***
     * 分页查询站点状态
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<StationCache> queryStationCache(Context context, String cpu_id, String trade_type, String info_type, String deal_time,
                                                       String cardParams, String requestNo, String version) throws IOException {
        // The arguments are mapped by position, not by name: deal_time goes out as start_time,
        // cardParams as end_time, requestNo as page, and version as rows.
        String r = null;
        final String privatekey = DeviceUtils.getVoucherId(context);
        final String deviceNo = DeviceUtils.getImei(context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", cpu_id);
        params.put("deal_type", trade_type);
        params.put("info_type", info_type);
        params.put("start_time", deal_time);
        params.put("end_time", cardParams);
        // The signed content joins cpu_id with the page and row strings; for example, user "u1",
        // page "2" and rows "20" give "u1220".
        String md5 = cpu_id + requestNo + version;
        params.put("page", requestNo);
        params.put("rows", version);
        params.put("", AppHelper.md5(md5));
        md5 = sign(md5, privatekey, deviceNo);
        params.put("sign_code", new CodecUtils().encode(md5.getBytes("UTF-8")));
        r = client.postToMainServer("IAFC_Metro_App_Manager/iafc/tradeManagerAction_queryStationStateByPage", params);
        return r != null ? parseResponse(context, r, StationCache.class) : null;
    }


    /***
     * 静默登录
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<User> queryUserDevice(Context context, String phone, String userId, String deviceModel) throws IOException {
        // The arguments are mapped by position, not by name: phone goes out as user_id, userId as
        // voucher_id, and deviceModel as device_imei. No token is sent.
        String r = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", phone);
        params.put("voucher_id", userId);
        params.put("device_imei", deviceModel);
        r = client.postToMainServer("IAFC_Metro_App_Manager/iafc/metro/account/metroAppUserAction_silentLogIn", params);
        return r != null ? parseResponse(context, r, User.class) : null;
    }

    /***
     * 用户登出
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<Void> logout(Context context, String phone) throws IOException {
        // Sends the given id as user_id together with the stored token; the reply is bound to
        // Void.
        String r = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", phone);
        params.put("token", DeviceUtils.getToken(context));
        r = client.postToMainServer("zhdt/IAFC_Metro_App_Account/metroAppUserAction_logout", params);
        return r != null ? parseResponse(context, r, Void.class) : null;
    }

    /***
     * 检查版本号
     *
     * @throws IOException
     */
    @Override
    public final ApiResponse<Version> checkAppVersion(Context context) throws IOException {
        // Posts an empty parameter map and parses the reply as Version.
        String r = null;
        Map<String, String> params = new HashMap<String, String>();
        final String url = "IAFC_Metro_App_Manager/iafc/metro/param/metroAppBaseParamAction_gainMetroAppVersion";
        r = client.postToMainServer(url, params);
        return r != null ? parseResponse(context, r, Version.class) : null;
    }

}
