/*
 * Saves the login details supplied by the caller and the profile fields of a JSON server response
 * to the default shared preferences. It then returns a Result carrying the response's
 * "resultcode". Other code reads these preference keys, such as "userName".
 */
package cn.com.brivotia.mobile.android.user;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cn.com.brivotia.mobile.android.IMSSdk;
import cn.com.brivotia.mobile.android.result.Result;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装注册结果
 */
final class UserInfoParser implements Result.ResultParser {
    /**
     * These values are stored as given; they are not taken from the response.
     */
    final String userName;
    final String signCode;

    UserInfoParser(String userName, String signCode) {
        this.userName = userName;
        this.signCode = signCode;
    }

    /**
     * 对注册结果进行解析
     *
     * @param jsonResult 注册结果
     * @return 注册结果
     */
    public final Result parseUserInfo(JSONObject jsonResult) {
        try {
            // If any profile key is missing, the JSONException skips apply(), so none of these
            // edits are saved.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(IMSSdk.mContext).edit();

            // 用户名
            editor.putString("userName", userName);
            // 口令密码
            editor.putString("signCode", signCode);
            // 手机号
            editor.putString("mobileNo", jsonResult.getString("mobile"));
            // 真实姓名
            editor.putString("realName", jsonResult.getString("realname"));
            // 是否是证书用户
            editor.putBoolean("isCertUser", TextUtils.equals("1", jsonResult.getString("iscert")));
            // 是否是OTP用户
            editor.putBoolean("isOTPUser", TextUtils.equals("1", jsonResult.getString("istoken")));
            // 证书算法
            editor.putString("certAlgorithm", jsonResult.getString("algorithm"));
            // 密钥长度
            editor.putInt("keyLength", jsonResult.getInt("keylength"));

            // apply() writes in the background, so the preferences are already updated before
            // "resultcode" is read below.
            editor.apply();

            // 返回注册结果
            return new Result(jsonResult.getString("resultcode"));
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final Result parseResult(Object jsonResult) {
        return parseUserInfo((JSONObject) jsonResult);
    }

    // 不声明地抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original JSONException is rethrown without being
        // declared.
        throw (T) thrown;
    }
}
