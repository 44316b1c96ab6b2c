/*
 * Carries every field of one crash report and moves it across an Android Parcel. writeToParcel
 * emits the fields in a fixed sequence, and the Parcel constructor reads them back in that same
 * sequence. Maps go through the CrashReportUtils string-map and plug-in-map helpers, and byte
 * arrays go through writeByteArray and createByteArray. CREATOR hands Parcel reads to
 * CrashDetailBeanCreator, which calls that constructor. compareTo orders reports by crashTime, so
 * sorting a list of them puts the earliest crash first.
 */
package com.tencent.bugly.webank.crashreport.crash;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.bugly.webank.a.CrashReportUtils;
import com.tencent.bugly.webank.crashreport.common.info.PlugInBean;

import java.util.Map;
import java.util.UUID;

/**
 * [crash详情Bean]<br>
 */
public class CrashDetailBean implements Parcelable, Comparable {
    /**
     * 本地记录ID
     */
    public long rowId = -1;

    /**
     * Written first to the parcel and read first back; it defaults to 0.
     */
    public int type = 0;

    /**
     * Each new bean gets a fresh random UUID string, but the Parcel constructor overwrites it with
     * the uuid that was written, so a round trip keeps the original identity.
     */
    public String uuid = UUID.randomUUID().toString();
    /**
     * 是否已经处理
     */
    public boolean processed = false;
    /**
     * 错误类型
     */
    public String errorType = "";
    /**
     * 异常消息
     */
    public String errorMessage = "";
    /**
     * 调用栈
     */
    public String stackTrace = "";
    /**
     * Both plug-in maps stay null unless filled. They are written with writePlugInMap right after
     * keyValues and read back with readPlugInMap in the same order, plugIns before sdkPlugIns.
     */
    public Map<String, PlugInBean> plugIns = null;
    public Map<String, PlugInBean> sdkPlugIns = null;
    /**
     * 是否在后台
     */
    public boolean isInBackground = false;
    /**
     * 是否是前台
     */
    public boolean isForeground = false;
    /**
     * 错误代码
     */
    public int errorCode = 0;
    /**
     * 应用版本
     */
    public String appVersion = "";
    /**
     * 应用ID
     */
    public String appId = "";
    /**
     * 应用包名
     */
    public String appPackage = "";
    /**
     * 设备唯一标识
     */
    public String deviceId = "";
    /**
     * 设备型号
     */
    public String deviceModel = "";
    /**
     * 崩溃时间
     */
    public long crashTime = -1;

    /**
     * Unlike most string fields here, crashAddress, crashStackTrace and extraMessage default to
     * null rather than an empty string, and writeString parcels them as they are.
     */
    public String crashAddress = null;
    /**
     * 崩溃类型
     */
    public int crashType = 0;
    /**
     * 异常名称
     */
    public String exceptionName = "";
    /**
     * 异常原因
     */
    public String exceptionReason = "";
    /**
     * 异常栈
     */
    public String crashStackTrace = null;
    /**
     * 补充额外信息
     */
    public String extraMessage = null;
    /**
     * 日志
     */
    public byte[] logBytes = null;
    /**
     * 额外操作信息
     */
    public Map<String, String> extraInfo = null;
    /**
     * 操作系统版本
     */
    public String osVersion = "";
    /**
     * SDK编译时间
     */
    public String buildTime = "";
    /**
     * 可用内存
     */
    public long memoryFree = -1;
    /**
     * 总内存
     */
    public long memoryTotal = -1;
    /**
     * 可用存储
     */
    public long storageFree = -1;
    /**
     * 总存储
     */
    public long storageTotal = -1;
    /**
     * SDK开始时间
     */
    public long sdkStartTime = -1;
    /**
     * SDK结束时间
     */
    public long sdkEndTime = -1;
    /**
     * 应用KEY
     */
    public String appKey = "";
    /**
     * Private, and touched only by the parcel code here, where it sits between appKey and mapping.
     */
    private String appKeyExtra = "";
    /**
     * 错误堆栈符号表信息
     */
    public String mapping = "";
    /**
     * 上报语言
     */
    public String language = "";
    public String region = "";
    /**
     * Defaults to -1 like the other long counters here, and is written with writeLong right after
     * region.
     */
    public long duration = -1;
    /**
     * 是否处理逻辑异常
     */
    public boolean isHandled = false;
    /**
     * 自定义键值对信息<br>
     */
    public Map<String, String> keyValues = null;
    /**
     * CPU核心数.
     */
    public int cpuCount = -1;
    /**
     * 线程数.
     */
    public int threadCount = -1;

    /**
     * 自定义日志信息<br>
     */
    public Map<String, String> logs = null;

    /**
     * 自定义标签信息<br>
     */
    public Map<String, String> tags = null;

    /**
     * 界面截图
     */
    public byte[] screenshotBytes = null;

    /**
     * [构造方法]<br>
     */
    public CrashDetailBean() {
    }

    /**
     * Declared after the no-argument constructor, but parceled near the end in both directions,
     * after logBytes and before fileName.
     */
    public String tombstoneName;
    public String fileName;

    /**
     * [构造方法]
     *
     * @param source 序列化对象
     */
    public CrashDetailBean(Parcel source) {
        // Field initializers run before this body, and then each read below replaces one default.
        // The sequence must match writeToParcel exactly, because a Parcel has no field names and
        // one missing or swapped read shifts every later value. rowId is not in the parcel, so a
        // copy built here keeps rowId at -1.
        this.type = source.readInt();
        this.uuid = source.readString();
        // Booleans travel as one byte, 1 for true and 0 for false, so any byte other than 1 reads
        // back as false.
        this.processed = source.readByte() == 1;
        this.errorType = source.readString();
        this.errorMessage = source.readString();
        this.stackTrace = source.readString();
        this.isInBackground = source.readByte() == 1;
        this.isForeground = source.readByte() == 1;
        this.errorCode = source.readInt();
        this.appVersion = source.readString();
        this.appId = source.readString();
        this.appPackage = source.readString();
        this.deviceId = source.readString();
        this.deviceModel = source.readString();
        this.crashTime = source.readLong();
        this.crashAddress = source.readString();
        this.crashType = source.readInt();
        this.exceptionName = source.readString();
        this.exceptionReason = source.readString();
        this.crashStackTrace = source.readString();
        // extraInfo is read between crashStackTrace and osVersion, matching where writeToParcel
        // calls writeStringMap.
        this.extraInfo = CrashReportUtils.readStringMap(source);
        this.osVersion = source.readString();
        this.buildTime = source.readString();
        this.memoryFree = source.readLong();
        this.memoryTotal = source.readLong();
        this.storageFree = source.readLong();
        this.storageTotal = source.readLong();
        this.sdkStartTime = source.readLong();
        this.sdkEndTime = source.readLong();
        this.appKey = source.readString();
        this.appKeyExtra = source.readString();
        this.mapping = source.readString();
        this.language = source.readString();
        this.region = source.readString();
        this.duration = source.readLong();
        this.isHandled = (source.readByte() == 1);
        this.keyValues = CrashReportUtils.readStringMap(source);

        this.plugIns = CrashReportUtils.readPlugInMap(source);
        this.sdkPlugIns = CrashReportUtils.readPlugInMap(source);

        this.cpuCount = source.readInt();
        this.threadCount = source.readInt();

        this.logs = CrashReportUtils.readStringMap(source);
        this.tags = CrashReportUtils.readStringMap(source);

        // createByteArray pairs with writeByteArray: screenshotBytes comes first, then logBytes,
        // and a null array written by writeByteArray comes back as null.
        this.screenshotBytes = source.createByteArray();
        this.logBytes = source.createByteArray();
        this.tombstoneName = source.readString();
        this.fileName = source.readString();
        this.extraMessage = source.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the parceled fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Any new field must be added here and in the Parcel constructor at the same position,
        // because the values written here are the only state a copy receives.
        parcel.writeInt(this.type);
        parcel.writeString(this.uuid);
        parcel.writeByte((byte) (this.processed ? 1 : 0));
        parcel.writeString(this.errorType);
        parcel.writeString(this.errorMessage);
        parcel.writeString(this.stackTrace);
        parcel.writeByte((byte) (this.isInBackground ? 1 : 0));
        parcel.writeByte((byte) (this.isForeground ? 1 : 0));
        parcel.writeInt(this.errorCode);
        parcel.writeString(this.appVersion);
        parcel.writeString(this.appId);
        parcel.writeString(this.appPackage);
        parcel.writeString(this.deviceId);
        parcel.writeString(this.deviceModel);
        parcel.writeLong(this.crashTime);
        parcel.writeString(this.crashAddress);
        parcel.writeInt(this.crashType);
        parcel.writeString(this.exceptionName);
        parcel.writeString(this.exceptionReason);
        parcel.writeString(this.crashStackTrace);
        CrashReportUtils.writeStringMap(parcel, this.extraInfo);
        parcel.writeString(this.osVersion);
        parcel.writeString(this.buildTime);
        parcel.writeLong(this.memoryFree);
        parcel.writeLong(this.memoryTotal);
        parcel.writeLong(this.storageFree);
        parcel.writeLong(this.storageTotal);
        parcel.writeLong(this.sdkStartTime);
        parcel.writeLong(this.sdkEndTime);
        parcel.writeString(this.appKey);
        parcel.writeString(this.appKeyExtra);
        parcel.writeString(this.mapping);
        parcel.writeString(this.language);
        parcel.writeString(this.region);
        parcel.writeLong(this.duration);
        parcel.writeByte((byte) (this.isHandled ? 1 : 0));
        CrashReportUtils.writeStringMap(parcel, this.keyValues);
        CrashReportUtils.writePlugInMap(parcel, this.plugIns);
        CrashReportUtils.writePlugInMap(parcel, this.sdkPlugIns);

        parcel.writeInt(this.cpuCount);
        parcel.writeInt(this.threadCount);

        CrashReportUtils.writeStringMap(parcel, this.logs);
        CrashReportUtils.writeStringMap(parcel, this.tags);

        parcel.writeByteArray(this.screenshotBytes);
        parcel.writeByteArray(this.logBytes);
        parcel.writeString(this.tombstoneName);
        parcel.writeString(this.fileName);
        parcel.writeString(this.extraMessage);
    }

    @Override
    public int compareTo(Object another) {
        // The cast runs before the null check, so an argument of another type throws
        // ClassCastException. A null argument passes the cast and returns 1, which ranks null
        // below any bean.
        CrashDetailBean another2 = (CrashDetailBean) another;
        if (another2 == null) {
            return 1;
        }
        // Only the sign of the difference matters. With this.crashTime 5000 and the other's 3000,
        // the difference is 2000 and the result is 1, so this bean sorts after; equal times give
        // 0.
        long timeOfCrash = this.crashTime - another2.crashTime;
        if (timeOfCrash > 0) {
            return 1;
        } else if (timeOfCrash < 0) {
            return -1;
        } else {
            return 0;
        }
    }

    // 序列化工具
    public static final Parcelable.Creator<CrashDetailBean> CREATOR = new CrashDetailBeanCreator();
}
