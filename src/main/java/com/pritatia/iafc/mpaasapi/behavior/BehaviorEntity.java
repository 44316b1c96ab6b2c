/*
 * Takes a snapshot of device, user and app details for one tracking event when the object is
 * built. The seed passed in fills seedID, behaviourPro and type alike. The phone number and a card
 * code come from the default shared preferences. Callers fill the public result fields afterwards,
 * and BehaviorLogger reads the whole set.
 */
package com.pritatia.iafc.mpaasapi.behavior;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 行为日志实体类，其内的字段包含了行为埋点的参数。
 */
public final class BehaviorEntity {
    String seedID;
    String phoneType;
    String mobile;
    String appVersion;
    String system;
    String current_time;
    String type;
    public String successOrFail;
    public String gateId;
    public String failReason;
    public String consuming;
    String qrStatus;
    public String stationName;
    public String bleFailCode;
    public String remark;
    private String display;
    String cardType;
    public String reWriteConsuming;
    private String behaviourPro;

    public BehaviorEntity(Context context, String seedID) {
        this.seedID = seedID;
        this.behaviourPro = seedID;
        this.type = seedID;
        this.phoneType = Build.MODEL;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // An empty string, not null, when no number is stored.
        this.mobile = sp.getString("tele_no", "");
        String channelType = sp.getString("channel_type", "");
        // Only WX, APMP and ICBC map to a card code (D6, D2, D3); any other channel, including the
        // empty default, leaves cardType null.
        switch (channelType) {
            case "WX":
                this.cardType = "D6";
                break;
            case "APMP":
                this.cardType = "D2";
                break;
            case "ICBC":
                this.cardType = "D3";
                break;
            default:
                break;
        }

        try {
            this.appVersion = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the trace is printed and appVersion stays null, but construction still
            // completes.
            e.printStackTrace();
        }
        // The API level as text; for example, 30 becomes "30".
        this.system = "" + Build.VERSION.SDK_INT;
        Date date = new Date();
        // Formatted in the device's default time zone as year-month-day hour:minute:second, in
        // 24-hour time.
        this.current_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE).format(date);
        // Set to open for every new entity.
        this.qrStatus = "open";
    }

    @Override
    public String toString() {
        // For seeds that BehaviorLogger does not upload, this text is the only output.
        return "BehavorEntity{" +
                "behaviourPro='" + behaviourPro + '\'' +
                ", seedID='" + seedID + '\'' +
                ", phoneType='" + phoneType + '\'' +
                ", mobile='" + mobile + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", system='" + system + '\'' +
                ", current_time='" + current_time + '\'' +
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
}
