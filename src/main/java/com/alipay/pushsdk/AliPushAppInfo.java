/*
 * Carries one push request's settings (app id, app key, state, trigger, logger class name and
 * trigger track code) as a Parcelable, so it can travel inside an Intent bundle to the app-info
 * service. writeToParcel and the Parcel constructor must handle the six strings in the same order,
 * because Parcel stores values by position, not by name.
 */
package com.alipay.pushsdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product",  Product = ":android-phone-rome-pushsdk")
public class AliPushAppInfo implements Parcelable{
    /**
     * Every field starts as an empty string, so a fresh instance returns "" rather than null until
     * a setter or the Parcel constructor stores something else, possibly null.
     */
    private String appId = "";
    private String appkey = "";
    private String state = "";
    private String trigger = "";
    private String loggerCls = "";
    private String triggerTrackCode = "";
    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTrigger() {
        return trigger;
    }

    public void setTrigger(String trigger) {
        this.trigger = trigger;
    }

    public String getLoggerCls() {
        return loggerCls;
    }

    public void setLoggerCls(String loggerCls) {
        this.loggerCls = loggerCls;
    }

    public String getTriggerTrackCode() {
        return triggerTrackCode;
    }

    public void setTriggerTrackCode(String triggerTrackCode) {
        this.triggerTrackCode = triggerTrackCode;
    }

    /**
     * Repeats the field defaults, so a request built with this constructor has empty values in
     * every field it does not set.
     */
    public AliPushAppInfo() {
        this.appId = "";
        this.appkey = "";
        this.state = "";
        this.trigger = "";
        this.loggerCls = "";
        this.triggerTrackCode = "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format: appId, appkey, state, trigger, loggerCls,
        // triggerTrackCode. A new field must go at the same position here and in the Parcel
        // constructor, or every later value shifts into the wrong field.
        dest.writeString(this.appId);
        dest.writeString(this.appkey);
        dest.writeString(this.state);
        dest.writeString(this.trigger);
        dest.writeString(this.loggerCls);
        dest.writeString(this.triggerTrackCode);
    }

    /**
     * Android calls this creator to rebuild instances when a bundle holding this object is
     * unparceled.
     */
    public static final Creator<AliPushAppInfo> CREATOR = new Creator<AliPushAppInfo>() {
        @Override
        public AliPushAppInfo[] newArray(int size) {
            return new AliPushAppInfo[size];
        }

        @Override
        public AliPushAppInfo createFromParcel(Parcel source) {
            return new AliPushAppInfo(source);
        }
    };

    /**
     * Reads the strings in exactly the order writeToParcel writes them; a null written there comes
     * back as null, so fields can be null after unparceling.
     */
    public AliPushAppInfo(Parcel source) {
        this.appId = source.readString();
        this.appkey = source.readString();
        this.state = source.readString();
        this.trigger = source.readString();
        this.loggerCls = source.readString();
        this.triggerTrackCode = source.readString();
    }
}
