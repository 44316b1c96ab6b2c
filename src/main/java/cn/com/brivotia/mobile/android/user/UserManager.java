/*
 * Wraps the server's user-account calls. Each static method builds a form map and appends a path
 * to the base URL made from IMSSdk.PROTOCOL, HOST and APP_NAME. It then hands the request to the
 * shared NetworkManager with the caller's listener and, where the reply carries data, a parser
 * that turns the JSON into a Result. signUp is the only method that writes local state: its parser
 * saves the profile to the default SharedPreferences. lockUser and unLockUser later read userName
 * and isOTPUser back from there, so they depend on a completed signUp.
 */
package cn.com.brivotia.mobile.android.user;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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

public class UserManager {

    //注册
    //输入：username 用户名
    //输入：tattedcode 入网码
    //输入：usertype 以 o/O 开头的入网码为 1，否则为 0
    //输入：imei 用户手机设备编码
    //输出：resultcode
    //输出：keylength   用户私钥证书长度
    //输出：realname    用户真实姓名
    //输出：mobile      用户手机号码
    //输出：iscert      用户是否有证书
    //输出：istoken     用户是否有移动令牌
    //输出：algorithm   证书算法
    public static void signUp(final String username, final String tattedCode, final Result.ResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("tattedcode", tattedCode);
        // Only the first character decides the type: "O17" or "o17" sends 1 and "17" sends 0. A
        // null tattedCode throws here, before any request is made.
        if (tattedCode.startsWith("o") || tattedCode.startsWith("O")) {
            params.put("usertype", "1");
        } else {
            params.put("usertype", "0");
        }
        params.put("imei", Util.getIdentifier(IMSSdk.mContext));
        NetworkManager.getInstance().postRequest(IMSSdk.PROTOCOL + "://" + IMSSdk.HOST + "/" + IMSSdk.APP_NAME + "/user/getUserInfo.action", params, listener, new Result.ResultParser<JSONObject, JSONException>() {
            @Override
            public Result parseResult(JSONObject jsonObject) throws JSONException {
                // All values go into one editor and are written together by apply(). If any
                // getString or getInt below throws because a field is missing, apply() is never
                // reached and nothing is stored.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(IMSSdk.mContext).edit();
                editor.putString("userName", username);

                editor.putString("signCode", tattedCode);

                editor.putString("mobileNo", jsonObject.getString("mobile"));
                editor.putString("realName", jsonObject.getString("realname"));

                // Only the exact string "1" gives true; any other value, including "true", is
                // stored as false.
                editor.putBoolean("isCertUser", TextUtils.equals("1", jsonObject.getString("iscert")));
                editor.putBoolean("isOTPUser", TextUtils.equals("1", jsonObject.getString("istoken")));

                editor.putString("certAlgorithm", jsonObject.getString("algorithm"));
                editor.putInt("keyLength", jsonObject.getInt("keylength"));
                editor.apply();
                // resultcode is read after apply(), so a reply that lacks it still leaves the
                // profile saved before the exception is thrown.
                return new Result(jsonObject.getString("resultcode"));
            }
        });
    }

    //锁定用户
    //输入：username 用户名
    //输入：usertype 用户身份
    //输入：imei 用户手机设备编码
    public static void lockUser(Result.ResultListener listener) {
        Map<String, String> params = new HashMap<>();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(IMSSdk.mContext);
        // userName and isOTPUser come from the profile signUp saved. Before any signUp the
        // username is null and usertype falls back to "0".
        params.put("username", sp.getString("userName", null));
        // Here usertype follows the stored istoken flag, while signUp derived it from the code's
        // first letter, so the two values can differ for the same user.
        params.put("usertype", sp.getBoolean("isOTPUser", false) ? "1" : "0");
        params.put("imei", Util.getIdentifier(IMSSdk.mContext));
        NetworkManager.getInstance().postRequest(IMSSdk.PROTOCOL + "://" + IMSSdk.HOST + "/" + IMSSdk.APP_NAME + "/user/lockUser.action", params, listener, null);
    }

    /**
     * 校验用户是否为联合签名证书用户
     *
     * @param listener 接收结果，结果中带有 isCollaborative 的值
     */
    public static void checkIsJointSignMode(Result.ResultListener listener) {
        NetworkManager.getInstance().postRequest(IMSSdk.PROTOCOL + "://" + IMSSdk.HOST + "/" + IMSSdk.APP_NAME + "/user/getSignedWay.do", new HashMap<String, String>(), listener, new Result.ResultParser<JSONObject, JSONException>() {
            @Override
            public Result parseResult(JSONObject jsonObject) throws JSONException {
                // isCollaborative is passed on as the raw string from the reply; it is not
                // converted to a boolean.
                return new Result(jsonObject.getString("resultcode"), jsonObject.getString("isCollaborative"));
            }
        });

    }
    // 检测版本号
    public static void checkAPPVersion(){
        Map<String, String> params = new HashMap<>();
        params.put("apppack",IMSSdk.mContext.getPackageName());
        params.put("apptype","2");
        // This listener ignores every result, so the outcome of the check, including any download
        // address, reaches no caller.
        NetworkManager.getInstance().postRequest(IMSSdk.PROTOCOL + "://" + IMSSdk.HOST + "/" + IMSSdk.APP_NAME + "/qrcodeApp/getAppVersion.action", params, new Result.ResultListener() {
            @Override
            public void handleResult(Result result) {

            }
        }, new Result.ResultParser<JSONObject, JSONException>() {
            @Override
            public Result parseResult(JSONObject jsonObject) throws JSONException {
                String version = jsonObject.getString("version");
                PackageInfo localPackage = null;
                try {
                    // Flag 0 requests only basic package info, which already includes versionName.
                    localPackage = IMSSdk.mContext.getPackageManager().getPackageInfo(IMSSdk.mContext.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    return null;
                }
                // This is plain string equality, not an ordering. Any difference counts as an
                // update, whether the server's version is newer or older, and so does a null local
                // versionName; "1.2" against "1.2.0" also differs.
                if (!version.equals(localPackage.versionName)) {
                    // appurl is appended straight after HOST with no separator, unlike the "/"
                    // placed between the other URL parts.
                    return new Result("000000", IMSSdk.PROTOCOL + "://" + IMSSdk.HOST.concat(jsonObject.getString("appurl")));
                } else {
                    return new Result("IE1016");
                }
            }
        });
    }

    /**
     * 解锁用户
     *
     * @param locktrade 作为 locktrade 参数提交
     * @param listener  接收结果
     */
    public static void unLockUser(String locktrade, Result.ResultListener listener) {
        Map<String, String> params = new HashMap<>();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(IMSSdk.mContext);
        params.put("username", sp.getString("userName", null));
        params.put("locktrade", locktrade);
        params.put("usertype", sp.getBoolean("isOTPUser", false) ? "1" : "0");
        params.put("imei", Util.getIdentifier(IMSSdk.mContext));
        NetworkManager.getInstance().postRequest(IMSSdk.PROTOCOL + "://" + IMSSdk.HOST + "/" + IMSSdk.APP_NAME + "/user/unlockUser.action", params, listener, null);
    }

    public static void insertUser(final String username, Result.ResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        // Only the server's result code is returned; nothing is saved locally.
        NetworkManager.getInstance().postRequest(IMSSdk.PROTOCOL + "://" + IMSSdk.HOST + "/" + IMSSdk.APP_NAME + "/cert/creatMUser", params, listener, new Result.ResultParser<JSONObject, JSONException>() {
            @Override
            public Result parseResult(JSONObject jsonObject) throws JSONException {
                return new Result(jsonObject.getString("resultcode"));
            }
        });
    }

}
