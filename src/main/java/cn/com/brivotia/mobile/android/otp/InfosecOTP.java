/*
 * Manages a one-time-password seed that is stored locally under a key alias and guarded by a PIN,
 * and produces passwords from it. The local operations are thin wrappers that pass their arguments
 * to JNI methods and return the results unchanged. The server operations first read the logged-in
 * user name from the default SharedPreferences. If it is empty they report IE1001 and send
 * nothing; otherwise they POST through NetworkManager to paths built from IMSSdk.PROTOCOL, HOST
 * and APP_NAME. Seed requests send the SM2 public key for the alias and PIN, then store the
 * returned seed with writeSeed, reporting IE1004 if storing fails.
 */
package cn.com.brivotia.mobile.android.otp;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cn.com.brivotia.mobile.android.IMSSdk;
import cn.com.brivotia.mobile.android.net.NetworkManager;
import cn.com.brivotia.mobile.android.result.Result;
import cn.com.brivotia.mobile.android.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InfosecOTP {

    /**
     * 修改PIN码
     *
     * @param oldPIN
     * @param newPIN
     */
    public boolean changePIN(String keyAlias, String oldPIN, String newPIN) {
        boolean result;

        // The PINs are not checked on the Java side; the native result is returned as is.
        result = changePINNative(keyAlias, oldPIN, newPIN);

        return result;
    }

    /**
     * 修改PIN码抽象接口
     *
     * @param keyAlias
     * @param oldPIN
     * @param newPIN
     */
    private native boolean changePINNative(String keyAlias, String oldPIN, String newPIN);

    /**
     * 检查Seed是否存在
     */
    public boolean checkSeedExist(String keyAlias) {
        boolean result;

        result = checkSeedNative(keyAlias);

        return result;
    }

    /**
     * 检查Seed是否存在抽象接口
     *
     * @param keyAlias
     */
    private native boolean checkSeedNative(String keyAlias);

    /**
     * 清除PIN码和Seed
     */
    public boolean clearData(String keyAlias) {
        boolean result;

        result = clearDataNative(keyAlias);

        return result;
    }

    /**
     * 清除PIN码和Seed抽象接口
     *
     * @param keyAlias
     */
    private native boolean clearDataNative(String keyAlias);

    /**
     * 获取动态密码抽象接口
     *
     * @param keyAlias
     * @param pin
     */
    private native String getOTPNative(String keyAlias, String pin, String type, long timeSeed, String token, int digit, int interval);

    /**
     * 以当前时间生成6位、间隔60秒的OATH动态密码
     */
    public String genOTP(String keyAlias, String pin) {
        // Passes the current time in milliseconds as the time seed and a null token. The values 6
        // and 60 are nonzero, so this never takes getOTP's null branch unless the clock reads 0.
        return getOTP(keyAlias, pin, "OATH", System.currentTimeMillis(), null, 6, 60);
    }

    /**
     * 获取动态密码
     *
     * @param timeSeed 初始时间精确到毫秒
     * @param digit    动态密码位数
     * @param interval 时间间隔 单位秒
     * @return 动态密码
     */
    public String getOTP(String keyAlias, String pin, String type, long timeSeed, String token, int digit, int interval) {
        String result;

        // Only an empty type or a zero time seed, digit or interval is rejected. For example,
        // getOTP(alias, pin, "OATH", t, null, 0, 60) returns null without a native call. Negative
        // values and a null alias or PIN still reach getOTPNative.
        if (TextUtils.isEmpty(type) || 0 == timeSeed || 0 == digit || 0 == interval) {
            result = null;
        }else {
            result = getOTPNative(keyAlias, pin, type, timeSeed, token, digit, interval);
        }

        return result;
    }

    /**
     * 获取SM2公钥抽象接口
     *
     * @param keyAlias
     * @param pin
     */
    private native String getPubKeyNative(String keyAlias, String pin);

    /**
     * 获取SM2公钥
     */
    public String getPubKey(String keyAlias, String pin) {
        String result;

        result = getPubKeyNative(keyAlias, pin);

        return result;
    }

    /**
     * 获取当前登录用户Token状态
     */
    public void getStatus(Result.ResultListener resultListener) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(IMSSdk.mContext);
        String userName = prefs.getString("userName", null);
        // A missing or empty user name reports IE1001 to the listener, and no request is made.
        String exceptionMsg = TextUtils.isEmpty(userName) ? "IE1001" : null;
        if (exceptionMsg != null) {
            resultListener.handleResult(new Result(exceptionMsg));
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("username", userName);
        // postRequest sets imei again and also adds otptype and otpnum.
        params.put("imei", Util.getIdentifier(IMSSdk.mContext));
        /*
            tokenstate	number	Token 状态（0:未申请，1:已冻结，2:已生效，3:已作废）
         */
        NetworkManager.getInstance().postRequest(
                IMSSdk.PROTOCOL + "://" + IMSSdk.HOST + "/" + IMSSdk.APP_NAME + "/otp/getTokenState.action",
                params, resultListener, new Result.ResultParser<JSONObject, JSONException>() {
                    @Override
                    public Result parseResult(JSONObject response) throws JSONException {
                        // Throws JSONException when tokenstate is missing or cannot be read as a
                        // number. postRequest catches this and reports IE1008.
                        int tokenstate = response.getInt("tokenstate");
                        String tokenStateResultmsg;
                        // For example, tokenstate 2 yields 已生效 ("in effect"), and any value
                        // outside 0 to 3 yields 未知 ("unknown").
                        switch (tokenstate) {
                            case 0:
                                tokenStateResultmsg = "未申请";
                                break;
                            case 1:
                                tokenStateResultmsg = "已冻结";
                                break;
                            case 2:
                                tokenStateResultmsg = "已生效";
                                break;
                            case 3:
                                tokenStateResultmsg = "已作废";
                                break;
                            default:
                                tokenStateResultmsg = "未知";
                                break;
                        }
                        // This parser runs only when resultcode is "000000", so that is the code
                        // the Result carries.
                        return new Result(response.getString("resultcode"), tokenStateResultmsg);
                    }
                });
    }

    /**
     * 向IMS申请Seed
     */
    public void requestSeed(final String keyAlias, String pin, Result.ResultListener resultListener) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(IMSSdk.mContext);
        String userName = prefs.getString("userName", null);
        String exceptionMsg = TextUtils.isEmpty(userName) ? "IE1001" : null;
        if (exceptionMsg != null) {
            resultListener.handleResult(new Result(exceptionMsg));
            return;
        }

        //获取公钥
        String sm2pubkey = getPubKeyNative(keyAlias, pin);

        // The public key is obtained with the caller's PIN before the request is built and is put
        // in the map exactly as returned.
        Map<String, String> params = new HashMap<>();
        params.put("username", userName);
        params.put("sm2pubkey", sm2pubkey);
        params.put("imei", Util.getIdentifier(IMSSdk.mContext));
        NetworkManager.getInstance().postRequest(
                IMSSdk.PROTOCOL + "://" + IMSSdk.HOST + "/" + IMSSdk.APP_NAME + "/otp/getOptKey.action",
                params, resultListener, new Result.ResultParser<JSONObject, JSONException>() {
                    @Override
                    public Result parseResult(JSONObject response) throws JSONException {
                        // Reached only for resultcode "000000", so a successful write returns a
                        // Result with that code.
                        String resultCode = response.getString("resultcode");

                        //写入Seed
                        String encSeed = response.getString("seed");
                        // A missing seed field throws before anything is written and is reported
                        // as IE1008 by postRequest. A false return from the write is reported as
                        // IE1004 instead.
                        boolean writeSeedResult = writeSeed(keyAlias, encSeed);
                        Result result;
                        if (writeSeedResult) {
                            result = new Result(resultCode);
                        } else {
                            result = new Result("IE1004");
                        }
                        return result;
                    }
                }
        );
    }

    /**
     * 向IMS更新Seed
     */
    public void updateSeed(final String keyAlias, String pin, Result.ResultListener resultListener) {
        // Same flow as requestSeed, except that the request goes to updateOptKey.action and the
        // returned seed is written under the same alias.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(IMSSdk.mContext);
        String userName = prefs.getString("userName", null);
        String exceptionMsg = TextUtils.isEmpty(userName) ? "IE1001" : null;
        if (exceptionMsg != null) {
            resultListener.handleResult(new Result(exceptionMsg));
            return;
        }

        //获取公钥
        String sm2pubkey = getPubKeyNative(keyAlias, pin);

        Map<String, String> params = new HashMap<>();
        params.put("username", userName);
        params.put("sm2pubkey", sm2pubkey);
        params.put("imei", Util.getIdentifier(IMSSdk.mContext));
        NetworkManager.getInstance().postRequest(
                IMSSdk.PROTOCOL + "://" + IMSSdk.HOST + "/" + IMSSdk.APP_NAME + "/otp/updateOptKey.action",
                params, resultListener, new Result.ResultParser<JSONObject, JSONException>() {
                    @Override
                    public Result parseResult(JSONObject response) throws JSONException {
                        String resultCode = response.getString("resultcode");

                        //写入Seed
                        String encSeed = response.getString("seed");
                        // A missing seed field throws before the write and becomes IE1008; a
                        // failed write becomes IE1004.
                        boolean writeSeedResult = writeSeed(keyAlias, encSeed);
                        Result result;
                        if (writeSeedResult) {
                            result = new Result(resultCode);
                        } else {
                            result = new Result("IE1004");
                        }
                        return result;

                    }
                }
        );
    }

    /**
     * 验证PIN码
     *
     * @param keyAlias
     * @param pin
     */
    public int verifyPIN(String keyAlias, String pin) {
        int result;
        result = verifyPINNative(keyAlias, pin);

        return result;
    }

    /**
     * 验证PIN码抽象接口
     *
     * @param keyAlias
     * @param pin
     */
    private native int verifyPINNative(String keyAlias, String pin);

    /**
     * 写入Seed
     *
     * @param seed
     */
    public boolean writeSeed(String keyAlias, String seed) {
        boolean result;

        // Also called from the requestSeed and updateSeed parsers when the server's reply is
        // handled.
        result = writeSeedNative(keyAlias, seed);

        return result;
    }

    /**
     * 写入Seed抽象接口
     *
     * @param keyAlias
     * @param seed
     */
    private native boolean writeSeedNative(String keyAlias, String seed);
}
