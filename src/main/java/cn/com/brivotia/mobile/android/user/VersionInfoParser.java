/*
 * Compares the "version" in a JSON server response with the installed app's versionName. When they
 * differ it returns a Result with code "000000" and a download URL. When they match it returns
 * "IE1016".
 */
package cn.com.brivotia.mobile.android.user;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.com.brivotia.mobile.android.IMSSdk;
import cn.com.brivotia.mobile.android.result.Result;

import org.json.JSONException;
import org.json.JSONObject;

final class VersionInfoParser implements Result.ResultParser {
    public final Result parseVersionInfo(JSONObject jsonResult) {
        try {
            String serviceVersion = jsonResult.getString("version");
            String packageVersionName = null;
            try {
                // Looks up this app's own package to read the installed versionName.
                PackageInfo packageInfo = IMSSdk.mContext.getPackageManager().getPackageInfo(IMSSdk.mContext.getPackageName(), 0);
                packageVersionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // If the package lookup fails, callers get null instead of a Result.
                return null;
            }
            // Any difference counts, not only a newer version: server "1.0" against installed
            // "2.0" still yields "000000". With HOST "h" and appurl "/d.apk" the URL is PROTOCOL +
            // "://h/d.apk", because no separator is added before appurl.
            return !serviceVersion.equals(packageVersionName) ? new Result("000000", IMSSdk.PROTOCOL + "://" + IMSSdk.HOST.concat(jsonResult.getString("appurl"))) :
                    new Result("IE1016");
        } catch (JSONException e) {
            // Missing "version" or "appurl" keys surface here as an undeclared JSONException.
            throw sneakyThrow(e);
        }
    }

    @Override
    public final Result parseResult(Object jsonResult) {
        return parseVersionInfo((JSONObject) jsonResult);
    }

    // 不声明地抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
