/*
 * Holds one behavior record for BehaviorReporter. The constructor fills in the device, user and
 * app details from Build, the default shared preferences and the package manager, and stamps the
 * creation time. Callers then set outcome fields such as successOrFail, gateId or failReason
 * through the setters before reporting. The constructor's type argument becomes behaviourPro,
 * seedID and type alike, and the reporter uses seedID to decide whether the record is uploaded or
 * only logged.
 */
package app.update.behavior;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 *     <h>
 *         Behavior Bean
 * </h>
 */
public class BehaviorEntity {
    /**
     * These three start equal to the constructor argument, and only seedID and type have getters.
     */
    public String behaviourPro;
    public String seedID;
    public String phoneType;
    //用户手机号
    public String mobile;
    //app版本号
    public String appVersion;
    //系统版本号
    public String system;
    public String currentTime;
    public String type;
    public String successOrFail;
    public String gateId;
    public String failReason;
    public String consuming;
    public String qrStatus;
    public String stationName;
    public String bleFailCode;
    public String remark;
    public String display;
    public String cardType;
    public String reWriteConsuming;

    public BehaviorEntity(Context context,String type) {
        this.behaviourPro = type;
        this.seedID = type;
        this.type = type;
        phoneType = Build.MODEL;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to the empty string when no number is stored.
        mobile = preferences.getString("tele_no", "");

        String channelType = preferences.getString("channel_type", "");
        // Maps the stored channel to a card type code, e.g. "ICBC" gives "D3"; any other value,
        // including the empty default, leaves cardType null.
        switch (channelType) {
            case "WX":
                cardType = "D6";
                break;
            case "APMP":
                cardType = "D2";
                break;
            case "ICBC":
                cardType = "D3";
                break;
        }

        // If the package lookup fails, appVersion stays null and the stack trace is only printed.
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The SDK API level as text, e.g. "28", not the release name.
        system = Build.VERSION.SDK_INT + "";

        // The time is taken once, at construction, to the second in the default time zone, so a
        // record built early and reported later carries the earlier time.
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        currentTime = format.format(date);

        // qrStatus starts as "open" and has no setter.
        qrStatus = "open";
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getConsuming() {
        return consuming;
    }

    public void setConsuming(String consuming) {
        this.consuming = consuming;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public void setGateId(String gateId) {
        this.gateId = gateId;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public String getFailReason() {
        return failReason;
    }

    public String getGateId() {
        return gateId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public String getQrStatus() {
        return qrStatus;
    }

    public String getReWriteConsuming() {
        return reWriteConsuming;
    }

    public String getRemark() {
        return remark;
    }

    public String getSeedID() {
        return seedID;
    }

    public String getStationName() {
        return stationName;
    }

    public String getSuccessOrFail() {
        return successOrFail;
    }

    public String getSystem() {
        return system;
    }

    public String getType() {
        return type;
    }

    public void setReWriteConsuming(String reWriteConsuming) {
        this.reWriteConsuming = reWriteConsuming;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public void setSuccessOrFail(String successOrFail) {
        this.successOrFail = successOrFail;
    }

    /**
     * BehaviorReporter uses this as the trace-log text for seeds that are not uploaded; unset
     * fields print as null.
     */
    @Override
    public String toString() {
        return "BehavorEntity{" +
                "behaviourPro='" + behaviourPro + '\'' +
                ", seedID='" + seedID + '\'' +
                ", phoneType='" + phoneType + '\'' +
                ", mobile='" + mobile + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", system='" + system + '\'' +
                ", current_time='" + currentTime + '\'' +
                ", type='" + type + '\'' +
                ", successOrFail='" + successOrFail + '\'' +
                ", gateId='" + gateId + '\'' +
                ", failReason='" + failReason + '\'' +
                ", consuming='" + consuming + '\'' +
                ", qrStatus='" + qrStatus + '\'' +
                ", stationName='" + stationName + '\'' +
                ", bleFailCode='" + bleFailCode + '\'' +
                ", remark='" + remark + '\'' +
                ", display='" + display + '\'' +
                ", cardType='" + cardType + '\'' +
                ", reWriteConsuming='" + reWriteConsuming + '\'' +
                '}';
    }

    public void setBleFailCode(String bleFailCode) {
        this.bleFailCode = bleFailCode;
    }

    public String getBleFailCode() {
        return bleFailCode;
    }

    public String getCardType() {
        return cardType;
    }
}
