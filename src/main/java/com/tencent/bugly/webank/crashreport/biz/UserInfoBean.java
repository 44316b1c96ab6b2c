/*
 * Holds one user-info record and moves it through an Android Parcel. writeToParcel and the Parcel
 * constructor handle the same fields in the same order. CREATOR rebuilds instances from a parcel
 * through the Parcel constructor.
 */
package com.tencent.bugly.webank.crashreport.biz;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.bugly.webank.util.Utils;

import java.util.Map;

public class UserInfoBean implements Parcelable {
    public static final Parcelable.Creator<UserInfoBean> CREATOR;

    /**
     * SessionTracker writes launch records as type 1 and searches for type 1 records of the
     * current user.
     */
    public int type;
    public String processName;
    public String packageName;
    /**
     * Compared against the start of today in SessionTracker to find today's launch record.
     */
    public long createTime;
    /**
     * Set to the upload time after a successful upload; 0 or below is treated as not yet uploaded.
     */
    public long uploadTime;
    public long updateTime;
    public long lastSaveTime;
    /**
     * Not written to or read from a parcel, so an unparceled copy has it at 0.
     */
    public long sequence;
    public long launchTime;
    public String appId;
    public String userId;
    public boolean foreground;
    public int sdkVersion;
    public long sessionDuration;
    public String channel;
    public int scene;
    public int errorCode;
    public Map<String, String> customData;
    public Map<String, String> userDefinedInfo;

    public UserInfoBean() {
        this.sessionDuration = 0L;
        this.foreground = false;
        this.channel = "unknown";
        this.scene = -1;
        this.errorCode = -1;
        this.customData = null;
        this.userDefinedInfo = null;
    }

    public UserInfoBean(Parcel parcel) {
        this.sessionDuration = 0L;
        this.foreground = false;
        this.channel = "unknown";
        this.scene = -1;
        this.errorCode = -1;
        this.customData = null;
        this.userDefinedInfo = null;
        // Reads must match writeToParcel field for field; a field added to one side at a different
        // position shifts every later read.
        this.type = parcel.readInt();
        this.processName = parcel.readString();
        this.packageName = parcel.readString();
        this.createTime = parcel.readLong();
        this.uploadTime = parcel.readLong();
        this.updateTime = parcel.readLong();
        this.lastSaveTime = parcel.readLong();
        this.launchTime = parcel.readLong();
        this.appId = parcel.readString();
        this.sessionDuration = parcel.readLong();
        // Foreground travels as a byte, 1 for true and 0 for false.
        this.foreground = parcel.readByte() == 1;
        this.channel = parcel.readString();
        this.scene = parcel.readInt();
        this.errorCode = parcel.readInt();
        this.customData = Utils.readStringMap(parcel);
        this.userDefinedInfo = Utils.readStringMap(parcel);
        this.userId = parcel.readString();
        this.sdkVersion = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.type);
        parcel.writeString(this.processName);
        parcel.writeString(this.packageName);
        parcel.writeLong(this.createTime);
        parcel.writeLong(this.uploadTime);
        parcel.writeLong(this.updateTime);
        parcel.writeLong(this.lastSaveTime);
        parcel.writeLong(this.launchTime);
        parcel.writeString(this.appId);
        parcel.writeLong(this.sessionDuration);
        parcel.writeByte((byte) (this.foreground ? 1 : 0));
        parcel.writeString(this.channel);
        parcel.writeInt(this.scene);
        parcel.writeInt(this.errorCode);
        // Both maps go through Utils helpers, so each write must stay paired with a readStringMap
        // call at the same position.
        Utils.writeStringMap(parcel, this.customData);
        Utils.writeStringMap(parcel, this.userDefinedInfo);
        parcel.writeString(this.userId);
        parcel.writeInt(this.sdkVersion);
    }

    static {
        CREATOR = new UserInfoBeanCreator();
    }
}
